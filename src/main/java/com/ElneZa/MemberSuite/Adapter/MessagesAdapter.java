/*
 * Binds a list of MessageBean conversations into rows that show an avatar, the user's full name, a
 * relative sent time, a decoded message preview and an unread marker. The constructor resolves the
 * current user id, a localized prefix for one's own messages and a brand-tinted dot once, and
 * onBindViewHolder reuses them for every row. Each bound row stores its bean as the root view's
 * tag, so a row tap hands that bean to OnItemClickListener, while an avatar tap enlarges the
 * member's picture. Callers swap data through updateMessageList and then trigger the refresh
 * themselves.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MessageBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Date;

public class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * userId is the signed-in user's id, compared with SENDERID to decide the prefix;
     * APP_You_MessageList holds that localized prefix text, fetched once here.
     */
    private String userId, APP_You_MessageList;
    private ArrayList<MessageBean> messageList;
    private RequestManager imageLoader;
    private OnItemClickListener itemClickListener;
    /**
     * A single drawable instance tinted with brandColor, shared by every unread row.
     */
    private Drawable drawableDot;
    private int brandColor;

    public MessagesAdapter(Context context, ArrayList<MessageBean> list, OnItemClickListener itemClickListener, int brandColor) {
        this.context = context;
        this.messageList = list;
        this.itemClickListener = itemClickListener;
        this.brandColor = brandColor;
        imageLoader = Glide.with(context);

        // The Context must be a BaseActivity; any other Context makes this cast throw
        // ClassCastException.
        BaseActivity baseActivity = (BaseActivity) context;

        APP_You_MessageList = BaseActivity.getMessage(context,"APP_You_MessageList");

        userId = baseActivity.GetUserID();
        // The dot resource has to inflate as a GradientDrawable, or the cast on the next line
        // throws.
        drawableDot = AppCompatResources.getDrawable(context, R.drawable.dot_small);
        ((GradientDrawable) drawableDot).setColor(brandColor); // Changes this drawable to use a single color instead of a gradient

    }

    /**
     * Only the list reference is swapped; RecyclerView is not notified here, so the caller has to
     * call a notify method before the rows change.
     */
    public void updateMessageList(ArrayList<MessageBean> list) {
        this.messageList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_messages, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageBean messageBean = messageList.get(position);
        UserInfo userInfo = messageBean.getUserInfo();
        String url = userInfo.cPICTURE;
        String name = null;


        // Picks the first name field with a value, in the order FIRST_NAME, LAST_NAME, FULL_NAME;
        // for example, no first name and a LAST_NAME of " Lee" gives name " Lee".
        if (CommonFunctions.HasValue(userInfo.FIRST_NAME)) {
            name = userInfo.FIRST_NAME;
        } else if (CommonFunctions.HasValue(userInfo.LAST_NAME)) {
            name = userInfo.LAST_NAME;
        } else if (CommonFunctions.HasValue(userInfo.FULL_NAME)) {
            name = userInfo.FULL_NAME;
        }

        String text = "#";
        if (CommonFunctions.HasValue(name)) {
            // The initial is the first character after trimming, so " Lee" yields "L"; "#" stays
            // when no field has a value, and MemberInitialColor derives the circle color from this
            // same text.
            text = name.trim().substring(0, 1);
        }

        TextDrawable drawableInitial = TextDrawable.builder()
                .beginConfig()
                .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(text, MemberInitialColor.getColor(text));

        // A URL ending in "/no-image-person.png" is treated like no picture, so the letter circle
        // is shown; for real URLs the same circle serves as placeholder and error fallback.
        if (CommonFunctions.HasValue(url) && !url.endsWith("/no-image-person.png")) {
            imageLoader.load(url)
                    .placeholder(drawableInitial)
                    .error(drawableInitial)
                    .circleCrop()
                    .into(((MessageViewHolder) holder).imgUser);
        } else {
            // Clearing cancels any Glide load still pending for this recycled ImageView, which
            // would otherwise overwrite the letter circle when it finished.
            imageLoader.clear(((MessageViewHolder) holder).imgUser);
            ((MessageViewHolder) holder).imgUser.setImageDrawable(drawableInitial);
        }

        MessageViewHolder messageHolder = ((MessageViewHolder) holder);

        messageHolder.txt_user_name.setText(userInfo.FULL_NAME);
        messageHolder.txt_user_name.setText(userInfo.FULL_NAME);

        String date = messageBean.getSENT_DATE();
        if (CommonFunctions.HasValue(date)) {
            // SENT_DATE is parsed with this pattern and then turned into text relative to the
            // current time.
            date = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", date), new Date());
            messageHolder.txt_duration.setText(date);
        }

        String msg = messageBean.getMESSAGE();
        if (CommonFunctions.HasValue(msg)) {

            // Encrypted messages arrive as Base64 and are decoded first; unescaping then applies
            // in both cases.
            if (messageBean.isIS_ENCRYPTED()) {
                msg = CommonFunctions.convertBase64ToString(msg);
            }
            msg = CommonFunctions.unescapeString(msg);
            // Own messages get the localized prefix, except CONNECTED notices; getSENDERID and
            // getMESSAGE_TYPE must be non-null, since methods are called on them.
            if (messageBean.getSENDERID().equalsIgnoreCase(userId) && !messageBean.getMESSAGE_TYPE().equalsIgnoreCase("CONNECTED")) {
                msg = APP_You_MessageList + " " +msg;
            }
            messageHolder.txt_desc.setText(msg);

            messageHolder.txt_desc.setVisibility(View.VISIBLE);
        } else {
            messageHolder.txt_desc.setVisibility(View.GONE);
        }

        // Unread messages from other members get the brand color and a dot
        String showDot = messageBean.getSTATUS();
        if (CommonFunctions.HasValue(showDot)) {
            // This check uses AppSharedPref.getUserID(), not the userId cached in the constructor.
            if (showDot.equalsIgnoreCase("P") && !messageBean.getSENDERID().equalsIgnoreCase(AppSharedPref.getUserID())) {
                messageHolder.txt_desc.setTextColor(brandColor);
                messageHolder.imgUnreadDot.setImageDrawable(drawableDot);
                messageHolder.imgUnreadDot.setVisibility(View.VISIBLE);
            } else {
                // Default color and hide the dot
                messageHolder.txt_desc.setTextColor(context.getResources().getColor(R.color.label_color));
                messageHolder.imgUnreadDot.setVisibility(View.GONE);
            }
        } else {
            // Default color and hide the dot
            messageHolder.txt_desc.setTextColor(context.getResources().getColor(R.color.label_color));
            messageHolder.imgUnreadDot.setVisibility(View.GONE);
        }

        // The root's tag carries the bound bean, so the row click listener reads it directly
        // instead of looking up a position.
        messageHolder.constraint_root.setTag(messageBean);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return messageList != null ? messageList.size() : 0;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private View itemRow;
        private TextView txt_user_name, txt_desc, txt_duration;
        private ImageView imgUser, imgUnreadDot;
        private ConstraintLayout constraint_root;

        public MessageViewHolder(View itemView) {
            super(itemView);
            itemRow = itemView;
            imgUser = (ImageView) itemView.findViewById(R.id.imgUser);
            imgUnreadDot = (ImageView) itemView.findViewById(R.id.imgUnreadDot);
            txt_duration = (TextView) itemRow.findViewById(R.id.txt_duration);
            txt_duration.setTag("donotchangefont");
            txt_user_name = (TextView) itemRow.findViewById(R.id.txt_user_name);
            txt_user_name.setTag("donotchangefont");
            txt_desc = (TextView) itemRow.findViewById(R.id.txt_desc);
            txt_desc.setTag("donotchangefont");
            constraint_root = (ConstraintLayout) itemRow.findViewById(R.id.constraint_root);

            imgUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the bean by the holder's adapter position at click time and passes
                    // its cPICTURE URL to ImageUtils.enlargeImage.
                    MessageBean messageBean = messageList.get(getAdapterPosition());
                    UserInfo userInfo = messageBean.getUserInfo();
                    String imgUrl = userInfo.cPICTURE;
                    ImageUtils.enlargeImage(context, imgUrl);
                }
            });

            constraint_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageBean messageBean = (MessageBean) view.getTag();
                    itemClickListener.onItemClick(messageBean);
                }
            });
        }
    }

    /**
     * Receives the MessageBean of a tapped row.
     */
    public interface OnItemClickListener{
        void onItemClick(MessageBean messageBean);
    }

}
