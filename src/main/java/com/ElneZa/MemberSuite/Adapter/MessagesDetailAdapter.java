/*
 * Binds one conversation's MessageBean list into chat rows from item_message_detail, choosing
 * between two bubble layouts and a connection card. Messages whose SENDERID matches the
 * CurrentUser id given to the constructor go to the ll_recipient views, with an avatar built from
 * senderUserProfile, which updateSenderProfile sets. All other messages go to ll_sender without an
 * avatar. CONNECTED messages hide both bubbles and show their text in the card, and tapping the
 * avatar passes the UserInfo stored in its tag to ItemClickListener.openUserProfile.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MessageBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Date;

public class MessagesDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * CurrentUser is the id compared with each SENDERID; senderUserProfile is the picture URL used
     * for avatars and stays null until updateSenderProfile supplies one.
     */
    private String CurrentUser, senderUserProfile;

    private ArrayList<MessageBean> messageList;
    private RequestManager imageLoader;
    private ItemClickListener itemClickListener;

    public MessagesDetailAdapter(Context context, ArrayList<MessageBean> list, String userId, ItemClickListener itemClickListener) {
        this.context = context;
        this.CurrentUser = userId;
        this.messageList = list;
        this.itemClickListener = itemClickListener;
        imageLoader = Glide.with(context);
    }

    /**
     * A null bean, or a bean without UserInfo, leaves the previous URL untouched; rows already
     * bound keep their image until they are rebound.
     */
    public void updateSenderProfile(MessageBean messageBean) {
        if (messageBean != null && messageBean.getUserInfo() != null) {
            senderUserProfile = messageBean.getUserInfo().cPICTURE;
        }
    }

    /**
     * Only the list reference is swapped; notifying RecyclerView is left to the caller.
     */
    public void updateMessageList(ArrayList<MessageBean> list) {
        this.messageList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_detail, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageBean messageBean = messageList.get(position);
        UserInfo userInfo = messageBean.getUserInfo();
        // msg stays null for CONNECTED rows, so neither bubble branch below fills text for them.
        String msg = null, date = messageBean.getSENT_DATE();

        if (CommonFunctions.HasValue(date)) {
            date = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", date), new Date());
        } else {
            // An empty date becomes null, so the time view later gets empty text rather than the
            // raw value.
            date = null;
        }

        // getMESSAGE_TYPE must be non-null. Base64 decoding happens only on this path and
        // unescaping later when the bubble text is set, while CONNECTED notices show getMESSAGE()
        // exactly as stored.
        if (!messageBean.getMESSAGE_TYPE().equalsIgnoreCase("CONNECTED")) {
            msg = messageBean.getMESSAGE();
            if (messageBean.isIS_ENCRYPTED()) {
                msg = CommonFunctions.convertBase64ToString(msg);
            }

            ((MessageViewHolder) holder).txt_connect_message.setVisibility(View.GONE);
            ((MessageViewHolder) holder).card_connect_message.setVisibility(View.GONE);
        } else {
            // Connection notice message
            ((MessageViewHolder) holder).imgUser.setVisibility(View.GONE);
            ((MessageViewHolder) holder).ll_recipient.setVisibility(View.GONE);
            ((MessageViewHolder) holder).ll_sender.setVisibility(View.GONE);
            ((MessageViewHolder) holder).card_connect_message.setVisibility(View.VISIBLE);
            ((MessageViewHolder) holder).txt_connect_message.setVisibility(View.VISIBLE);
            ((MessageViewHolder) holder).txt_connect_message.setText(messageBean.getMESSAGE());

        }

        // The case-insensitive match on CurrentUser sends the row to the recipient-side views,
        // with an avatar.
        if (messageBean.getSENDERID().equalsIgnoreCase(CurrentUser)) {

            String name = null;
            // Uses the same initial rule as the conversation list: the first of FIRST_NAME,
            // LAST_NAME and FULL_NAME with a value, its trimmed first character, and "#"
            // otherwise.
            if (CommonFunctions.HasValue(userInfo.FIRST_NAME)) {
                name = userInfo.FIRST_NAME;
            } else if (CommonFunctions.HasValue(userInfo.LAST_NAME)) {
                name = userInfo.LAST_NAME;
            } else if (CommonFunctions.HasValue(userInfo.FULL_NAME)) {
                name = userInfo.FULL_NAME;
            }

            String text = "#";
            if (CommonFunctions.HasValue(name)) {
                text = name.trim().substring(0, 1);
            }

            TextDrawable drawableInitial = TextDrawable.builder()
                    .beginConfig()
                    .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                    .endConfig()
                    .buildRound(text, MemberInitialColor.getColor(text));

            // The default "/no-image-person.png" URL counts as no picture; for a real URL the
            // letter circle is placeholder and error fallback.
            if (CommonFunctions.HasValue(senderUserProfile) && !senderUserProfile.endsWith("/no-image-person.png")) {
                imageLoader.load(senderUserProfile)
                        .placeholder(drawableInitial)
                        .error(drawableInitial)
                        .circleCrop()
                        .into(((MessageViewHolder) holder).imgUser);
            } else {
                // Clearing cancels a pending Glide load on this recycled view so it cannot replace
                // the letter circle later.
                imageLoader.clear(((MessageViewHolder) holder).imgUser);
                ((MessageViewHolder) holder).imgUser.setImageDrawable(drawableInitial);
            }


            // The avatar's tag gets the UserInfo only in this branch, and the avatar click
            // listener reads it from there.
            if (CommonFunctions.HasValue(msg)) {

                ((MessageViewHolder) holder).txt_msg_recipient.setText(CommonFunctions.unescapeString(msg));
                ((MessageViewHolder) holder).txt_msg_time_recipient.setText(date);
                ((MessageViewHolder) holder).imgUser.setTag(userInfo);

                ((MessageViewHolder) holder).imgUser.setVisibility(View.VISIBLE);
                ((MessageViewHolder) holder).ll_recipient.setVisibility(View.VISIBLE);
                ((MessageViewHolder) holder).ll_sender.setVisibility(View.GONE);

                ((MessageViewHolder) holder).txt_msg_time_recipient.setVisibility(View.VISIBLE);
                ((MessageViewHolder) holder).txt_msg_time_sender.setVisibility(View.GONE);

                ((MessageViewHolder) holder).txt_msg_sender.setVisibility(View.GONE);
            }


        } else {
            // Rows from anyone else hide the avatar and recipient views and show the sender bubble
            // with its own time view.
            if (CommonFunctions.HasValue(msg)) {

                ((MessageViewHolder) holder).txt_msg_sender.setText(CommonFunctions.unescapeString(msg));
                ((MessageViewHolder) holder).txt_msg_time_sender.setText(date);

                ((MessageViewHolder) holder).imgUser.setVisibility(View.GONE);
                ((MessageViewHolder) holder).ll_recipient.setVisibility(View.GONE);
                ((MessageViewHolder) holder).ll_sender.setVisibility(View.VISIBLE);

                ((MessageViewHolder) holder).txt_msg_time_recipient.setVisibility(View.GONE);
                ((MessageViewHolder) holder).txt_msg_time_sender.setVisibility(View.VISIBLE);

                ((MessageViewHolder) holder).txt_msg_sender.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return messageList != null ? messageList.size() : 0;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private MaterialCardView card_recipient, card_sender, card_connect_message;
        private LinearLayout ll_recipient, ll_sender;
        private TextView txt_msg_recipient, txt_msg_sender, txt_connect_message;
        private TextView txt_msg_time_recipient, txt_msg_time_sender;
        private ImageView imgUser;

        public MessageViewHolder(View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.imgUser);
            // Reads the UserInfo that binding stored as this view's tag and forwards it to the
            // listener.
            imgUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfo userInfo = (UserInfo) view.getTag();
                    itemClickListener.openUserProfile(userInfo);
                }
            });
            card_connect_message = itemView.findViewById(R.id.card_connect_message);
            ll_recipient = itemView.findViewById(R.id.ll_recipient);
            ll_sender = itemView.findViewById(R.id.ll_sender);

            txt_msg_time_recipient = (TextView) itemView.findViewById(R.id.txt_msg_time_recipient);
            txt_msg_time_recipient.setTag("donotchangefont");
            txt_msg_recipient = (TextView) itemView.findViewById(R.id.txt_msg_recipient);
            txt_msg_recipient.setTag("donotchangefont");

            txt_msg_time_sender = (TextView) itemView.findViewById(R.id.txt_msg_time_sender);
            txt_msg_time_sender.setTag("donotchangefont");
            txt_msg_sender = (TextView) itemView.findViewById(R.id.txt_msg_sender);
            txt_msg_sender.setTag("donotchangefont");

            txt_connect_message = (TextView) itemView.findViewById(R.id.txt_connect_message);
            txt_connect_message.setTag("donotchangefont");
        }
    }

    /**
     * Called when a message avatar is tapped.
     */
    public interface ItemClickListener {
        void openUserProfile(UserInfo userInfo);
    }
}
