/*
 * Feeds a horizontal RecyclerView with a fixed palette of colour swatches. Each swatch is a plain
 * View built in code, with no layout file, and gets its round coloured background when bound. A
 * tap looks up the swatch's colour by adapter position and hands it to the one registered
 * listener, if there is one. The list is fixed in the constructor and never changes.
 */
package com.ElneZa.MemberSuite.PDFEditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of round colour swatches for the text and brush colour; a tap reports the
 * swatch's colour to the listener.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {

    private Context context;
    /**
     * Holds the palette, whose order is the order the swatches appear in.
     */
    private List<Integer> colorPickerColors;
    /**
     * The listener is optional: while it is null, taps do nothing.
     */
    private OnColorPickerClickListener onColorPickerClickListener;



    public ColorPickerAdapter(@NonNull Context context) {
        this.context = context;
        // The palette is fixed at construction, and the constructor offers no way to pass in other
        // colours.
        this.colorPickerColors = getDefaultColors();
    }

    private static List<Integer> getDefaultColors() {
        // Ten fixed colours, black and white first.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.BLACK);
        colors.add(Color.WHITE);
        colors.add(Color.parseColor("#D32F2F"));
        colors.add(Color.parseColor("#F57C00"));
        colors.add(Color.parseColor("#FBC02D"));
        colors.add(Color.parseColor("#388E3C"));
        colors.add(Color.parseColor("#1976D2"));
        colors.add(Color.parseColor("#7B1FA2"));
        colors.add(Color.parseColor("#5D4037"));
        colors.add(Color.parseColor("#757575"));
        return colors;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View swatch = new View(context);
        // The size and margin are set in dp and turned into pixels, so swatches keep the same
        // physical size on every screen density.
        int size = CommonFunctions.convertDpToPixel(36, context);
        int margin = CommonFunctions.convertDpToPixel(4, context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        swatch.setLayoutParams(params);
        return new ViewHolder(swatch);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(colorPickerColors.get(position));
        // The grey outline keeps the white swatch visible against a light background.
        circle.setStroke(CommonFunctions.convertDpToPixel(1, context), Color.GRAY);
        holder.colorPickerView.setBackground(circle);
    }

    @Override
    public int getItemCount() {
        return colorPickerColors.size();
    }

    public void setOnColorPickerClickListener(OnColorPickerClickListener onColorPickerClickListener) {
        this.onColorPickerClickListener = onColorPickerClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View colorPickerView;

        ViewHolder(View itemView) {
            super(itemView);
            colorPickerView = itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the list is being rebuilt, and
                    // such taps are dropped instead of indexing the palette with -1.
                    int pos = getAdapterPosition();
                    if (onColorPickerClickListener != null && pos != RecyclerView.NO_POSITION)
                        onColorPickerClickListener.onColorPickerClickListener(colorPickerColors.get(pos));
                }
            });
        }
    }

    public interface OnColorPickerClickListener {
        void onColorPickerClickListener(int colorCode);
    }
}
