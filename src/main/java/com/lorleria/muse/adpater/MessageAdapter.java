/*
 * Binds message rows in a multi-layout RecyclerView adapter. bindItem fills the avatar, name,
 * unread dot and the text and images for each message type, then the user-type badge, and attaches
 * click handlers. The clicks go to the TypedCallback set through setMessageListener, choosing
 * among its four methods by which view was tapped and by message type. For avatar and middle-area
 * taps, a message whose video status is 1 shows an offline toast instead. Because rows are
 * recycled, the bind resets views it may change, such as the unread dot and the user-type icon.
 */
package com.lorleria.muse.adpater;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.callback.TypedCallback;
import com.lorleria.muse.net.data.MessageInfo;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.view.ToastCommom;

/*
 * 消息
 */
public class MessageAdapter extends BaseMultiItemQuickAdapter {
	/**
	 * Null until setMessageListener is called; each click handler checks it before calling.
	 */
	private TypedCallback<MessageInfo> messageListener;

	/**
	 * @Description 设置监听点击操作
	 * @param messageListener
	 */
	public void setMessageListener(TypedCallback<MessageInfo> messageListener) {
		this.messageListener = messageListener;
	}

	/**
	 * Registers a layout for each of the item types 0, 1 and 2; the library picks one per item
	 * from the item type it reports.
	 */
	public MessageAdapter() {
		super(null);
		addItemType(0, R.layout.item_message);
		addItemType(1, R.layout.item_message_no_comment);
		addItemType(2, R.layout.item_message_office);
	}

	protected void bindItem(final BaseViewHolder holder, final MessageInfo messageInfo) {
		UserInfo userinfo = messageInfo.getUserinfo();
		// The placeholder shown while the avatar loads is the boy icon when gender is 1 and the
		// girl icon for any other value.
		ImageLoader.getInstance().displayOriginalImageWithPlaceholder(mContext, userinfo.getUser_icon(),
				(ImageView) holder.getView(R.id.iv_avatar),
				(messageInfo.getUserinfo().getGender() == 1 ? R.drawable.via_boy_icon : R.drawable.via_girl_icon));
		holder.setText(R.id.tv_name, userinfo.getNickname());
		// Set both ways on each bind so a recycled row does not keep the dot of its previous
		// message.
		if (messageInfo.getIsnew() == 1) {
			holder.getView(R.id.iv_unread).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.iv_unread).setVisibility(View.GONE);
		}
		// Only types 0, 1, 6, 7 and 9 are handled. Types 0 and 1 also show comment text, and 9
		// fills the official-message views. Any other type leaves these views as the layout or the
		// previous binding left them.
		switch (messageInfo.getMessagetype()) {
		case 0:
			holder.setText(R.id.tv_action_type, R.string.reply_your_video);
			holder.setText(R.id.tv_content, messageInfo.getCommentcontent());
			ImageLoader.getInstance().displayRoundedImage(mContext, messageInfo.getIconurl(),
					(ImageView) holder.getView(R.id.iv_video_icon));
			break;
		case 1:
			holder.setText(R.id.tv_action_type, R.string.reply_your_message);
			holder.setText(R.id.tv_content, messageInfo.getCommentcontent());
			ImageLoader.getInstance().displayRoundedImage(mContext, messageInfo.getIconurl(),
					(ImageView) holder.getView(R.id.iv_video_icon));
			break;
		case 6:
			holder.setText(R.id.tv_action_type, R.string.attention_your);
			ImageLoader.getInstance().displayRoundedImage(mContext, messageInfo.getIconurl(),
					(ImageView) holder.getView(R.id.iv_video_icon));
			break;
		case 7:
			holder.setText(R.id.tv_action_type, R.string.parise_your_video);
			ImageLoader.getInstance().displayRoundedImage(mContext, messageInfo.getIconurl(),
					(ImageView) holder.getView(R.id.iv_video_icon));
			break;
		case 9:
			holder.setText(R.id.tv_action_type, R.string.contact_you);
			// The join button is shown only when a scheme exists, which matches the middle-area
			// click that calls onThird only then.
			if (messageInfo.getScheme() == null) {
				holder.getView(R.id.tv_join).setVisibility(View.GONE);
			} else {
				holder.getView(R.id.tv_join).setVisibility(View.VISIBLE);
			}
			// Button type 1 shows the join label and 2 the detail label; other values keep the
			// existing text.
			if (messageInfo.getOfficial_buttontype() == 1) {
				holder.setText(R.id.tv_join, mContext.getString(R.string.join));
			} else if (messageInfo.getOfficial_buttontype() == 2) {
				holder.setText(R.id.tv_join, mContext.getString(R.string.detail));
			}
			holder.setText(R.id.tv_desc, messageInfo.getOfficialcontent());
			break;
		}
		// Hidden first so only user type 1 shows it. Types 0 and 1 hide the crown, while 10 and 11
		// show a crown with a matching level background; other types leave the level views
		// untouched.
		holder.setVisible(R.id.iv_user_type, false);
		switch (userinfo.getUsertype()) {
		case 0:
			holder.setBackgroundRes(R.id.iv_level_icon_bg, R.drawable.level_1_bg_color_raius39);
			holder.setVisible(R.id.iv_level_icon_head, false);
			break;
		case 1:
			holder.setVisible(R.id.iv_user_type, true);
			holder.setVisible(R.id.iv_level_icon_head, false);
			holder.setBackgroundRes(R.id.iv_level_icon_bg, R.drawable.level_1_bg_color_raius39);
			break;
		case 10:
			holder.setVisible(R.id.iv_level_icon_head, true);
			holder.setBackgroundRes(R.id.iv_level_icon_bg, R.drawable.level_2_bg_color_raius39);
			holder.setImageResource(R.id.iv_level_icon_head, R.drawable.lv2_crown_small_icon);
			break;
		case 11:
			holder.setVisible(R.id.iv_level_icon_head, true);
			holder.setBackgroundRes(R.id.iv_level_icon_bg, R.drawable.level_3_bg_color_raius39);
			holder.setImageResource(R.id.iv_level_icon_head, R.drawable.lv3_crown_small_icon);
			break;
		}
		// An avatar tap clears the unread dot on screen and calls onSecond, unless the video
		// status is 1, when it toasts instead.
		holder.getView(R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(messageInfo.getVideo_status() == 1){
					ToastCommom.createToastConfig().ToastShowNetWork(mContext, null,
							mContext.getString(R.string.toast_video_offline));
				}else{
					holder.getView(R.id.iv_unread).setVisibility(View.GONE);
					if (messageListener != null) {
						messageListener.onSecond(messageInfo);
					}
				}
			}
		});
		// For type 9, a middle-area tap calls onThird only if a scheme exists and otherwise does
		// nothing; every other type calls onFourth. Video status 1 toasts instead, as for the
		// avatar.
		holder.getView(R.id.middleLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(messageInfo.getVideo_status() == 1){
					ToastCommom.createToastConfig().ToastShowNetWork(mContext, null,
							mContext.getString(R.string.toast_video_offline));
				}else{
					if (messageListener != null) {
						if (messageInfo.getMessagetype() == 9) {
							if (messageInfo.getScheme() != null) {
								messageListener.onThird(messageInfo);
							}
						} else {
							messageListener.onFourth(messageInfo);
						}
					}
				}
			}
		});
		// Type 9 rows get no video-icon handler; other types clear the unread dot and call
		// onFirst, with no video-status check.
		if (messageInfo.getMessagetype() != 9) {
			holder.getView(R.id.iv_video_icon).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					holder.getView(R.id.iv_unread).setVisibility(View.GONE);
					if (messageListener != null) {
						messageListener.onFirst(messageInfo);
					}
				}
			});
		}
	}

	/**
	 * The adapter is raw-typed, so each item is cast to MessageInfo and any other item type throws
	 * ClassCastException.
	 */
	@Override
	protected void convert(BaseViewHolder holder, Object item) {
		MessageInfo messageInfo = (MessageInfo) item;
		bindItem(holder, messageInfo);
	}
}
