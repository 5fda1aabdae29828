/*
 * Lets the user annotate a PDF one page at a time and save an annotated copy. PdfRenderer draws
 * each page into a bitmap sized to the container. PageEditView shows it and turns touches into
 * Mark objects added to that page's list in the marks map. Marks are stored in coordinates of the
 * first page's display width, pageWidth, and each page is shown with the scale between its current
 * width and that one. The same scale rule lets saveEditedPdf redraw the marks at scale 1 on a
 * bitmap of pageWidth, then shrink the result to the page's own size in points. The renderer stays
 * open from onCreate until onDestroy.
 */
package com.ElneZa.MemberSuite.PDFEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Annotates a downloaded handout PDF ("FilePath", "FileName", "Header" extras). Each page is drawn
 * with PdfRenderer; the user draws on it with the brush in the picked colour or adds text through
 * TextEditorDialogFragment (placed where the page is next tapped), can undo, and moves between
 * pages. Save writes every page with its marks to "Edit_" + FileName in the cache folder, the
 * copy the handout screens offer as the edited file.
 */
public class EditImageActivity extends BaseActivity implements View.OnClickListener {

    private String filePath, fileName;
    /**
     * Kept open along with pdfRenderer, since the renderer reads pages from it whenever a page is
     * shown or saved.
     */
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer pdfRenderer;
    private int currentPage = 0;

    private FrameLayout flEditPage;
    private PageEditView pageEditView;
    private ImageView imgEditBrush, imgEditText, imgEditUndo, imgEditSave;
    private TextView txtEditPrev, txtEditNext, txtEditPage;

    private ViewType currentTool = ViewType.BRUSH_DRAWING;
    private int currentColor = Color.RED;
    /**
     * Text waiting to be placed by the next tap on the page.
     */
    private Mark pendingText;
    /**
     * Marks per page, in page-bitmap coordinates of the width they were drawn at.
     */
    private Map<Integer, List<Mark>> marks = new HashMap<>();
    /**
     * 0 until the first page is shown, and fixed after that. Every mark's coordinates are relative
     * to this width.
     */
    private int pageWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_image_activity);
        ChangeHeaderColor();

        filePath = getIntent().getStringExtra("FilePath");
        fileName = getIntent().getStringExtra("FileName");
        String header = getIntent().getStringExtra("Header");
        ((TextView) findViewById(R.id.txtHeader)).setText(header != null ? header : "");
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(this);

        flEditPage = findViewById(R.id.flEditPage);
        imgEditBrush = findViewById(R.id.imgEditBrush);
        imgEditText = findViewById(R.id.imgEditText);
        imgEditUndo = findViewById(R.id.imgEditUndo);
        imgEditSave = findViewById(R.id.imgEditSave);
        txtEditPrev = findViewById(R.id.txtEditPrev);
        txtEditNext = findViewById(R.id.txtEditNext);
        txtEditPage = findViewById(R.id.txtEditPage);
        imgEditBrush.setOnClickListener(this);
        imgEditText.setOnClickListener(this);
        imgEditUndo.setOnClickListener(this);
        imgEditSave.setOnClickListener(this);
        txtEditPrev.setOnClickListener(this);
        txtEditNext.setOnClickListener(this);

        RecyclerView rvEditColors = findViewById(R.id.rvEditColors);
        rvEditColors.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(this);
        colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPickerClickListener(int colorCode) {
                currentColor = colorCode;
            }
        });
        rvEditColors.setAdapter(colorPickerAdapter);

        pageEditView = new PageEditView(this);
        // The view starts as WRAP_CONTENT. setPage later sets its exact size to the bitmap's, and
        // relies on these being FrameLayout params.
        flEditPage.addView(pageEditView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // The activity closes with a message when there is no path, the file cannot be opened, or
        // the PDF has no pages. Every later step assumes a renderer with at least one page.
        if (!openRenderer()) {
            Toast.makeText(this, getMessage(this, "App_Error_dowloading"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The brush is the starting tool, so touches draw right away.
        selectTool(ViewType.BRUSH_DRAWING);
        // The page is drawn once the container knows its size.
        flEditPage.post(new Runnable() {
            @Override
            public void run() {
                showPage(0);
            }
        });
    }

    @Override
    public void updateStatusBar() {
    }

    private boolean openRenderer() {
        if (!CommonFunctions.HasValue(filePath))
            return false;
        try {
            fileDescriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);
            // A PDF with zero pages counts as a failure.
            return pdfRenderer.getPageCount() > 0;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Renders the page as large as the container allows, keeping its proportions.
     */
    private void showPage(int index) {
        currentPage = index;
        PdfRenderer.Page page = pdfRenderer.openPage(index);
        // Math.max(1, …) keeps the scale and bitmap size above zero if the container has not been
        // measured yet.
        int availWidth = Math.max(1, flEditPage.getWidth());
        int availHeight = Math.max(1, flEditPage.getHeight());
        // Fit scale. Example: a 612×792-point page in a 1080×1600 container gives min(1.765,
        // 2.020) = 1.765, so the page is drawn at 1080×1397.
        float scale = Math.min((float) availWidth / page.getWidth(), (float) availHeight / page.getHeight());
        int width = Math.max(1, (int) (page.getWidth() * scale));
        int height = Math.max(1, (int) (page.getHeight() * scale));
        // The page is closed before renderPage reopens it, because PdfRenderer allows only one
        // open page at a time.
        page.close();
        if (pageWidth == 0)
            pageWidth = width;
        // The marks list passed here is the same object stored in marks, so strokes and text added
        // by the view are kept per page without copying.
        pageEditView.setPage(renderPage(index, width, height), marksOf(index), (float) width / pageWidth);
        txtEditPage.setText((index + 1) + " / " + pdfRenderer.getPageCount());
        txtEditPrev.setEnabled(index > 0);
        txtEditNext.setEnabled(index < pdfRenderer.getPageCount() - 1);
        txtEditPrev.setAlpha(index > 0 ? 1f : 0.3f);
        txtEditNext.setAlpha(index < pdfRenderer.getPageCount() - 1 ? 1f : 0.3f);
    }

    private Bitmap renderPage(int index, int width, int height) {
        PdfRenderer.Page page = pdfRenderer.openPage(index);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The bitmap is filled with white first, because page.render draws only the page content
        // and would otherwise leave transparent areas.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        return bitmap;
    }

    private List<Mark> marksOf(int index) {
        // Creates and stores an empty list on first use, so callers always get the stored list and
        // never null.
        List<Mark> list = marks.get(index);
        if (list == null) {
            list = new ArrayList<>();
            marks.put(index, list);
        }
        return list;
    }

    private void selectTool(ViewType tool) {
        currentTool = tool;
        imgEditBrush.setAlpha(tool == ViewType.BRUSH_DRAWING ? 1f : 0.4f);
        imgEditText.setAlpha(tool == ViewType.TEXT ? 1f : 0.4f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llBackButton) {
            onBackPressed();
        } else if (v == imgEditBrush) {
            // Switching to the brush drops any text that was typed but not yet placed.
            pendingText = null;
            selectTool(ViewType.BRUSH_DRAWING);
        } else if (v == imgEditText) {
            selectTool(ViewType.TEXT);
            // Text is first typed in the dialog. onDone only keeps it as pendingText, and the next
            // tap on the page places it.
            TextEditorDialogFragment textEditor = TextEditorDialogFragment.show(this, "", currentColor);
            textEditor.setOnTextEditorListener(new TextEditorDialogFragment.TextEditor() {
                @Override
                public void onDone(String inputText, int colorCode, int fontsize, int fontstyle) {
                    pendingText = Mark.text(inputText, colorCode, fontsize, fontstyle, AppSharedPref.getString("fontFamily"));
                    Toast.makeText(EditImageActivity.this, getMessage(EditImageActivity.this, "APP_Tap_To_Place"), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v == imgEditUndo) {
            List<Mark> list = marksOf(currentPage);
            // Undo removes the newest mark on the current page only, stroke or text alike. It does
            // nothing on a page with no marks.
            if (!list.isEmpty()) {
                list.remove(list.size() - 1);
                pageEditView.invalidate();
            }
        } else if (v == imgEditSave) {
            saveEditedPdf();
        } else if (v == txtEditPrev && currentPage > 0) {
            showPage(currentPage - 1);
        } else if (v == txtEditNext && currentPage < pdfRenderer.getPageCount() - 1) {
            showPage(currentPage + 1);
        }
    }

    /**
     * Writes all pages, each at its own size in points, with its marks drawn over the rendered
     * page, to the "Edit_" copy.
     */
    private void saveEditedPdf() {
        File editedFile = CommonFunctions.GetCatcheFilePathWithoutUpdate("Edit_" + fileName, this);
        PdfDocument document = new PdfDocument();
        try {
            for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
                PdfRenderer.Page page = pdfRenderer.openPage(i);
                int pointWidth = page.getWidth();
                int pointHeight = page.getHeight();
                page.close();

                // Drawn at the width the marks were made at, then fitted onto the page.
                int width = pageWidth > 0 ? pageWidth : pointWidth;
                // The height is kept in proportion using integer maths. Example: pageWidth 1080
                // and a 612×792 page give 1080×792/612 = 1397.
                int height = Math.max(1, width * pointHeight / Math.max(1, pointWidth));
                Bitmap bitmap = renderPage(i, width, height);
                Canvas canvas = new Canvas(bitmap);
                for (Mark mark : marksOf(i))
                    mark.draw(canvas, 1f);

                // Each output page keeps the source page's size in points and is numbered from 1.
                PdfDocument.Page outPage = document.startPage(new PdfDocument.PageInfo.Builder(pointWidth, pointHeight, i + 1).create());
                // The bitmap is stretched or shrunk into the whole page rectangle; the filter flag
                // smooths that resampling.
                outPage.getCanvas().drawBitmap(bitmap, null, new Rect(0, 0, pointWidth, pointHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
                document.finishPage(outPage);
                // Each page's bitmap is freed right after it is drawn, so at most one full-size
                // bitmap is held during the loop.
                bitmap.recycle();
            }
            FileOutputStream out = new FileOutputStream(editedFile);
            document.writeTo(out);
            out.close();
            Toast.makeText(this, getMessage(this, "APP_Saved_Successfully"), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getMessage(this, "APP_Save_Failed"), Toast.LENGTH_LONG).show();
        } finally {
            // The document is closed whether writing succeeded or failed.
            document.close();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The renderer is closed before the descriptor it reads from.
            if (pdfRenderer != null)
                pdfRenderer.close();
            if (fileDescriptor != null)
                fileDescriptor.close();
        } catch (IOException ignored) {
        }
        super.onDestroy();
    }

    /**
     * One mark on a page: a brush stroke or a piece of text.
     */
    private static class Mark {
        ViewType type;
        Path path;
        int color;
        float strokeWidth;
        String text;
        /**
         * x and y are only set when text is placed. For text, y is the baseline that drawText
         * uses.
         */
        float x, y, textSize;
        /**
         * 1 selects bold and 2 italic. Any other value draws normal text.
         */
        int fontStyle;
        String fontFamily;

        static Mark stroke(int color, float strokeWidth) {
            Mark mark = new Mark();
            mark.type = ViewType.BRUSH_DRAWING;
            mark.path = new Path();
            mark.color = color;
            mark.strokeWidth = strokeWidth;
            return mark;
        }

        static Mark text(String text, int color, int fontSize, int fontStyle, String fontFamily) {
            Mark mark = new Mark();
            mark.type = ViewType.TEXT;
            mark.text = text;
            mark.color = color;
            mark.textSize = fontSize;
            mark.fontStyle = fontStyle;
            mark.fontFamily = fontFamily;
            return mark;
        }

        /**
         * Draws the mark; scale maps page coordinates to the canvas.
         */
        void draw(Canvas canvas, float scale) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            // save and restore keep the scale from carrying over to the next mark drawn on the
            // same canvas.
            canvas.save();
            canvas.scale(scale, scale);
            if (type == ViewType.BRUSH_DRAWING) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                canvas.drawPath(path, paint);
            } else if (type == ViewType.TEXT) {
                paint.setTextSize(textSize);
                int style = fontStyle == 1 ? Typeface.BOLD : (fontStyle == 2 ? Typeface.ITALIC : Typeface.NORMAL);
                Typeface base = Typeface.DEFAULT;
                if (CommonFunctions.HasValue(fontFamily)) {
                    // The family is looked up as a file under /system/fonts. If it is missing, the
                    // default typeface is used with the chosen style.
                    File font = new File("/system/fonts/" + fontFamily + ".ttf");
                    if (font.exists())
                        base = Typeface.createFromFile(font);
                }
                paint.setTypeface(Typeface.create(base, style));
                canvas.drawText(text, x, y, paint);
            }
            canvas.restore();
        }
    }

    /**
     * Shows the rendered page with its marks and turns touches into brush strokes or text
     * placement.
     */
    private class PageEditView extends View {
        private Bitmap pageBitmap;
        private List<Mark> pageMarks = new ArrayList<>();
        /**
         * Shown size over the size the marks are kept at.
         */
        private float scale = 1f;
        /**
         * The stroke being drawn right now. It is already in pageMarks, so each move extends it in
         * place, and it is null between gestures.
         */
        private Mark currentStroke;

        PageEditView(Context context) {
            super(context);
        }

        void setPage(Bitmap bitmap, List<Mark> pageMarks, float scale) {
            // The previous page's bitmap is recycled before being replaced. Only the new one is
            // drawn from here on.
            if (pageBitmap != null)
                pageBitmap.recycle();
            this.pageBitmap = bitmap;
            this.pageMarks = pageMarks;
            this.scale = scale;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.width = bitmap.getWidth();
            params.height = bitmap.getHeight();
            params.gravity = android.view.Gravity.CENTER;
            setLayoutParams(params);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (pageBitmap == null)
                return;
            canvas.drawBitmap(pageBitmap, 0, 0, null);
            // Marks are drawn in order, so later marks cover earlier ones.
            for (Mark mark : pageMarks)
                mark.draw(canvas, scale);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (pageBitmap == null)
                return false;
            // Touch points are divided by scale so they are stored in page coordinates. Example:
            // at scale 0.5, a touch at x=200 is stored as 400.
            float x = event.getX() / scale;
            float y = event.getY() / scale;
            if (currentTool == ViewType.TEXT) {
                // Text mode places on the finger lifting. With no pending text, taps are consumed
                // and ignored.
                if (event.getAction() == MotionEvent.ACTION_UP && pendingText != null) {
                    pendingText.x = x;
                    pendingText.y = y;
                    pageMarks.add(pendingText);
                    pendingText = null;
                    invalidate();
                }
                // Returning true also for ACTION_DOWN is what makes the view receive the ACTION_UP
                // of the same tap.
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Dividing by scale keeps a new stroke 3dp wide on screen, whatever scale the
                    // page is shown at.
                    currentStroke = Mark.stroke(currentColor, CommonFunctions.convertDpToPixel(3, getContext()) / scale);
                    currentStroke.path.moveTo(x, y);
                    // The stroke is added on touch-down, so the lines added on later moves appear
                    // live.
                    pageMarks.add(currentStroke);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (currentStroke != null)
                        currentStroke.path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cancel ends the stroke like a lift and keeps what was drawn so far.
                    currentStroke = null;
                    break;
            }
            invalidate();
            return true;
        }
    }
}
