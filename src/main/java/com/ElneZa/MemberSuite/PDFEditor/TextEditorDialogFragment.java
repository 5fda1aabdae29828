/*
 * Full-screen dialog for typing or editing a piece of text and choosing its colour, font family,
 * size and bold/italic styling. The static show method puts the starting text and colour into the
 * fragment arguments. onViewCreated reads them back and wires up the toolbar icons, the
 * colour-picker list and the done button. Font family and style choices are saved in AppSharedPref
 * under fontFamily, fontFormat and fontStyle, so they carry over to the next opening, while
 * fontstyle, boldFlag and italicFlag track the current session. Done hides the keyboard, dismisses
 * the dialog and sends text, colour, size and style code to the registered TextEditor.
 */
package com.ElneZa.MemberSuite.PDFEditor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TextEditorDialogFragment extends DialogFragment {
    private InputMethodManager mInputMethodManager;

    /**
     * Argument keys written by show and read without a null check in onViewCreated, so the
     * fragment needs these arguments, as show supplies them.
     */
    public static final String EXTRA_INPUT_TEXT = "extra_input_text";
    public static final String EXTRA_COLOR_CODE = "extra_color_code";

    private EditText mAddTextEditText;

    public static final String TAG = TextEditorDialogFragment.class.getSimpleName();
    /**
     * Style code sent to onDone: 0 for plain, 1 after bold was last switched on, 2 after italic
     * was last switched on; switching either one off sets it back to 0.
     */
    private  int fontstyle=0;
    private TextView mAddTextDoneTextView;

    private ImageView img_font, img_text, img_bold, img_italic;
    private TextEditor mTextEditor;
    private AlertDialog alertFontFamily;
    private AlertDialog alertFontSize;
    private int mColorCode;
    /**
     * Size sent to onDone; it stays 40 unless a value is picked from the size list, which also
     * applies that value to the edit text.
     */
    private int fontSize = 40;
    private int boldFlag=0, italicFlag=0;

    //flag - bold - 0= not bold / 1 =bold
    //flag - italic - 0=none / 1 = italic

    public interface TextEditor {
        /**
         * Gets the entered text, the chosen colour, fontSize and the fontstyle code; it is called
         * only when the text is non-empty.
         */
        void onDone(String inputText, int colorCode, int fontsize,int fontstyle);
    }

    // Show dialog with provide text and text color
    public static TextEditorDialogFragment show(@NonNull FragmentActivity activity,
                                                @NonNull String inputText,
                                                @ColorInt int colorCode) {
        // Arguments survive fragment recreation, so the starting text and colour are restored with
        // it; the fragment is added under TAG.
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    // Show dialog with default text input as empty and text color black
    public static TextEditorDialogFragment show(@NonNull FragmentActivity activity) {
        // Same as the overload above, starting from empty text and the black colour resource.
        return show(activity, "", ContextCompat.getColor(activity, R.color.black));
    }

    /**
     * Each time the dialog starts, its window is stretched to the full screen and given a
     * transparent background, so only the inflated layout is drawn.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must hold every id that onViewCreated looks up, since those lookups are used
        // without null checks.
        return inflater.inflate(R.layout.add_text_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddTextEditText = view.findViewById(R.id.add_text_edit_text);
        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mAddTextDoneTextView = view.findViewById(R.id.add_text_done_tv);
        img_bold = view.findViewById(R.id.img_bold);
        img_italic = view.findViewById(R.id.img_italic);
        img_text = view.findViewById(R.id.img_text);
        img_font = view.findViewById(R.id.img_font);

        // Reloads the family saved by an earlier pick; the stored name is a file name without its
        // extension, as built by the font picker below, and .ttf is added back here.
        if(CommonFunctions.HasValue(AppSharedPref.getString("fontFamily"))) {
            Typeface typeface = Typeface.createFromFile("/system/fonts/"+AppSharedPref.getString("fontFamily")+".ttf");
            mAddTextEditText.setTypeface(typeface);
        }
        // A saved style is applied only when a family is also saved: Bold sets boldFlag and
        // fontstyle to 1, Italic sets italicFlag and fontstyle to 2, and any other saved text
        // gives bold-italic without setting either flag.
        if(CommonFunctions.HasValue(AppSharedPref.getString("fontFormat")) &&
                CommonFunctions.HasValue(AppSharedPref.getString("fontFamily"))){
            if(AppSharedPref.getString("fontFormat").equalsIgnoreCase("Bold")){
                Typeface typeface = Typeface.createFromFile("/system/fonts/"+AppSharedPref.getString("fontFamily")+".ttf");
                mAddTextEditText.setTypeface(typeface, Typeface.BOLD);
                boldFlag = 1;
                fontstyle = 1;
            }else if(AppSharedPref.getString("fontFormat").equalsIgnoreCase("Italic")){
                Typeface typeface = Typeface.createFromFile("/system/fonts/"+AppSharedPref.getString("fontFamily")+".ttf");
                mAddTextEditText.setTypeface(typeface, Typeface.ITALIC);
                italicFlag = 1;
                fontstyle = 2;
            }else{//for both bold and italic
                Typeface typeface = Typeface.createFromFile("/system/fonts/"+AppSharedPref.getString("fontFamily")+".ttf");
                mAddTextEditText.setTypeface(typeface, Typeface.BOLD_ITALIC);
            }
        }
        // The bold-italic marker is cleared at every opening, so the toggle handlers below start
        // as if that combination were not active.
        AppSharedPref.putString("fontStyle","");

        img_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds the choices from the system font folder, skipping files whose names
                // contain Bold or Italic; for example Roboto-Regular.ttf becomes the entry
                // Roboto-Regular, and that name plus .ttf is loaded when it is picked.
                List<String> fontNameList = new ArrayList<String>();
                File[] fontFiles = (new File("/system/fonts/")). listFiles();
                for(File fontFile : fontFiles){
                    String fontFileName = fontFile.getName();
                    if (fontFileName.endsWith(".ttf") && !fontFileName.contains("Bold") && !fontFileName.contains("Italic")) {
                        fontNameList.add(fontFileName.subSequence(0,fontFileName.lastIndexOf(".ttf")).toString());
                    }
                }

                final String[] fontNames = fontNameList.toArray(new String[fontNameList.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setItems(fontNames, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        AppSharedPref.putString("fontFamily",fontNames[which]);
                        // The pick is saved first, then applied with the style that fontstyle
                        // implies; a non-empty fontStyle marker then replaces that with
                        // bold-italic.
                        if(fontstyle==0){
                            Typeface typeface = Typeface.createFromFile("/system/fonts/"+fontNames[which]+".ttf");
                            mAddTextEditText.setTypeface(typeface);
                        }else if(fontstyle==1){
                            Typeface typeface = Typeface.createFromFile("/system/fonts/"+fontNames[which]+".ttf");
                            mAddTextEditText.setTypeface(typeface,Typeface.BOLD);
                        }else if(fontstyle==2){
                            Typeface typeface = Typeface.createFromFile("/system/fonts/"+fontNames[which]+".ttf");
                            mAddTextEditText.setTypeface(typeface,Typeface.ITALIC);
                        }
                        if(CommonFunctions.HasValue(AppSharedPref.getString("fontStyle"))){
                            Typeface typeface = Typeface.createFromFile("/system/fonts/"+fontNames[which]+".ttf");
                            mAddTextEditText.setTypeface(typeface,Typeface.BOLD_ITALIC);
                        }

                    }
                });
                // The cancel label comes from a message key; the button only closes the list and
                // leaves the text unchanged.
                builder.setNeutralButton(MainDB.getMessage(getContext(), "APP_Cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // A new list dialog is built on every tap, so the entries follow the current
                // contents of the font folder.
                alertFontFamily = builder.create();
                alertFontFamily.show();

            }
        });

        img_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setFontSizes();
            }
        });

        img_bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Switching bold on: with no style active, the text becomes plain bold and
                // fontFormat is saved as Bold; otherwise the current typeface becomes bold-italic
                // and the fontStyle marker is set.
                if(boldFlag ==0) {
                    if(fontstyle==0) {
                        mAddTextEditText.setTypeface(mAddTextEditText.getTypeface(), Typeface.BOLD);
                        AppSharedPref.putString("fontFormat", "Bold");
                    }else{
                        mAddTextEditText.setTypeface(mAddTextEditText.getTypeface(), Typeface.BOLD_ITALIC);
                        AppSharedPref.putString("fontStyle", "BOLD_ITALIC");
                    }
                    boldFlag = 1;
                    fontstyle=1;
                }
                else {
                    // Switching bold off: if the bold-italic marker is set, the text falls back to
                    // italic and the marker is cleared; otherwise the typeface is reset to normal
                    // and the saved family, if there is one, is loaded again so the family is
                    // kept.
                    fontstyle=0;
                    boldFlag = 0;
                    if(CommonFunctions.HasValue(AppSharedPref.getString("fontStyle"))) {
                        mAddTextEditText.setTypeface(mAddTextEditText.getTypeface(), Typeface.ITALIC);
                        AppSharedPref.putString("fontStyle","");
                    }else {
                       mAddTextEditText.setTypeface(null, Typeface.NORMAL);
                        if(CommonFunctions.HasValue(AppSharedPref.getString("fontFamily"))) {
                            Typeface typeface = Typeface.createFromFile("/system/fonts/" + AppSharedPref.getString("fontFamily") + ".ttf");
                            mAddTextEditText.setTypeface(typeface);
                        }
                    }
                }
            }
        });

        img_italic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the bold handler. Switching on gives italic, saved as fontFormat Italic,
                // or bold-italic when another style is active. Switching off falls back to bold
                // when the marker is set, or else to the plain saved family.
                if(italicFlag==0) {
                    if(fontstyle==0) {
                        mAddTextEditText.setTypeface(mAddTextEditText.getTypeface(), Typeface.ITALIC);
                        AppSharedPref.putString("fontFormat", "Italic");
                    }else{
                        mAddTextEditText.setTypeface(mAddTextEditText.getTypeface(), Typeface.BOLD_ITALIC);
                        AppSharedPref.putString("fontStyle", "BOLD_ITALIC");
                    }
                    italicFlag = 1;
                    fontstyle=2;
                }
                else {
                    italicFlag = 0;
                    fontstyle=0;
                    if(CommonFunctions.HasValue(AppSharedPref.getString("fontStyle"))) {
                        mAddTextEditText.setTypeface(mAddTextEditText.getTypeface(), Typeface.BOLD);
                        AppSharedPref.putString("fontStyle","");
                    }else {
                        mAddTextEditText.setTypeface(null, Typeface.NORMAL);
                        if(CommonFunctions.HasValue(AppSharedPref.getString("fontFamily"))) {
                            Typeface typeface = Typeface.createFromFile("/system/fonts/" + AppSharedPref.getString("fontFamily") + ".ttf");
                            mAddTextEditText.setTypeface(typeface);
                        }
                    }
                }
            }
        });

        // Horizontal row of colour swatches; tapping one stores the colour for onDone and
        // recolours the text at once.
        RecyclerView addTextColorPickerRecyclerView = view.findViewById(R.id.add_text_color_picker_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        addTextColorPickerRecyclerView.setLayoutManager(layoutManager);
        addTextColorPickerRecyclerView.setHasFixedSize(true);
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getActivity());

        colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPickerClickListener(int colorCode) {
                mColorCode = colorCode;
                mAddTextEditText.setTextColor(colorCode);

            }
        });
        addTextColorPickerRecyclerView.setAdapter(colorPickerAdapter);
        // Starting text and colour come from the arguments written by show; mColorCode keeps the
        // starting colour unless a swatch is tapped.
        mAddTextEditText.setText(getArguments().getString(EXTRA_INPUT_TEXT));
        mColorCode = getArguments().getInt(EXTRA_COLOR_CODE);
        mAddTextEditText.setTextColor(mColorCode);
        // Forces the soft keyboard open when the dialog appears; the done handler hides it again
        // using the button's window token.
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        mAddTextDoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read after dismiss, which still works because the EditText reference
                // is kept; empty text or an unset listener means onDone is not called.
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dismiss();
                String inputText = mAddTextEditText.getText().toString();
                if (!TextUtils.isEmpty(inputText) && mTextEditor != null) {
                    mTextEditor.onDone(inputText, mColorCode, fontSize,fontstyle);
                }
            }
        });
    }


    public void setFontSizes()
    {
        // The size list is built only once and then reused; later calls show it again only when it
        // is not already on screen.
        if (alertFontSize == null)
        {
            // Even sizes from 8 to 50 inclusive give (50 - 8) / 2 + 1 = 22 entries, which fills
            // the array exactly: index 0 holds 8 and index 21 holds 50.
            String values[]=new String[22];

            int count=0;
            for(int i=8;i<=50;i=i+2){

                values[count]=""+i;

                count++;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(values, new DialogInterface.OnClickListener() {
                // The picked entry, for example index 16 giving 8 + 2 * 16 = 40, becomes fontSize
                // for onDone and is set on the edit text, where setTextSize reads it as scaled
                // pixels.
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item

                    fontSize=  Integer.parseInt(values[which]) ;
                    Log.e("textsize", values[which]);

                    mAddTextEditText.setTextSize(Integer.parseInt(values[which]));
                }
            });
            builder.setNeutralButton(MainDB.getMessage(getContext(), "APP_Cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertFontSize = builder.create();
        }

        if (alertFontSize != null && !alertFontSize.isShowing())
            alertFontSize.show();

    }

    /**
     * Registers the receiver of onDone; it can be set before or after show, because it is only
     * read when done is pressed.
     */
    public void setOnTextEditorListener(TextEditor textEditor) {
        mTextEditor = textEditor;
    }
}
