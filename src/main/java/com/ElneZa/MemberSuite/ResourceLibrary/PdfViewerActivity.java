/*
 * Opens the PDF named by an Intent Uri through the content resolver and lists its pages in a
 * RecyclerView. One PdfRenderer and its file descriptor stay open for the activity's lifetime.
 * Each page is drawn to a new bitmap whenever its row is bound, at the list's current width. If
 * opening fails, a toast is shown and no adapter is set, so the list stays empty. onDestroy closes
 * the renderer and then the descriptor.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;

import java.io.IOException;

/**
 * Shows a PDF inside the app, page under page, drawn with PdfRenderer. Extras: "uri" (the file or
 * content Uri), "header" (title) and "isShowShareIcon" (offers sharing the file).
 */
public class PdfViewerActivity extends BaseActivity {

    /**
     * Owned by this activity and closed in onDestroy, after the renderer that reads from it.
     */
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer pdfRenderer;
    /**
     * The same Uri is passed as the stream in the share chooser.
     */
    private Uri pdfUri;
    private RecyclerView rvPdfPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_viewer_activity);
        ChangeHeaderColor();

        String header = getIntent().getStringExtra("header");
        ((TextView) findViewById(R.id.txtHeader)).setText(header != null ? header : "");
        // A missing extra leaves pdfUri null, which openRenderer reports as a failure.
        pdfUri = getIntent().getParcelableExtra("uri");
        boolean isShowShareIcon = getIntent().getBooleanExtra("isShowShareIcon", false);

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View imgSharePdf = findViewById(R.id.imgSharePdf);
        // The listener is set even when the icon is hidden; a GONE view cannot be tapped.
        imgSharePdf.setVisibility(isShowShareIcon ? View.VISIBLE : View.GONE);
        imgSharePdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePdf();
            }
        });

        rvPdfPages = findViewById(R.id.rvPdfPages);
        rvPdfPages.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is attached only after the renderer opened, so getItemCount never runs
        // against a failed document here.
        if (openRenderer()) {
            rvPdfPages.setAdapter(new PdfPageAdapter());
        } else {
            Toast.makeText(this, getMessage(this, "App_Error_dowloading"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void updateStatusBar() {
    }

    /**
     * Opens the document read-only; false when it cannot be read as a PDF.
     */
    private boolean openRenderer() {
        if (pdfUri == null)
            return false;
        try {
            fileDescriptor = getContentResolver().openFileDescriptor(pdfUri, "r");
            if (fileDescriptor == null)
                return false;
            // A file that is not a readable PDF makes this constructor throw, and the catch below
            // returns false.
            pdfRenderer = new PdfRenderer(fileDescriptor);
            return true;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void sharePdf() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read a content Uri through this
        // activity's access.
        shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getMessage(this, "APP_Share_On")));
    }

    /**
     * Draws one page at the screen's width, keeping the page's proportions, on white.
     */
    private Bitmap renderPage(int index, int width) {
        // PdfRenderer allows only one open page at a time, so the page is closed before returning;
        // this runs on the main thread during bind.
        PdfRenderer.Page page = pdfRenderer.openPage(index);
        // Integer math on width times page height over page width. For example, a 612x792 page at
        // width 1080 gives 1080*792/612 = 1397. Both max(1, …) calls keep a zero-sized page from
        // dividing by zero or making an empty bitmap.
        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // render draws onto the existing pixels, so areas the page leaves empty show this white
        // instead of transparency.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        try {
            // The renderer is closed before the descriptor it reads from; an IOException while
            // closing is ignored.
            if (pdfRenderer != null)
                pdfRenderer.close();
            if (fileDescriptor != null)
                fileDescriptor.close();
        } catch (IOException ignored) {
        }
        super.onDestroy();
    }

    private class PdfPageAdapter extends RecyclerView.Adapter<PdfPageAdapter.PageHolder> {

        class PageHolder extends RecyclerView.ViewHolder {
            ImageView imgPage;

            PageHolder(ImageView itemView) {
                super(itemView);
                imgPage = itemView;
            }
        }

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Raw pixels, not dp.
            params.bottomMargin = 8;
            imageView.setLayoutParams(params);
            // With WRAP_CONTENT height, adjustViewBounds makes each row as tall as its bitmap's
            // proportions allow at full width.
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new PageHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            // The list's width is 0 before its first layout, so the display width is used instead.
            int width = rvPdfPages.getWidth() > 0 ? rvPdfPages.getWidth() : getResources().getDisplayMetrics().widthPixels;
            holder.imgPage.setImageBitmap(renderPage(position, width));
        }

        @Override
        public int getItemCount() {
            // Zero whenever no renderer is open.
            return pdfRenderer != null ? pdfRenderer.getPageCount() : 0;
        }
    }
}
