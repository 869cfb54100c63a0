/*
 * Shows a non-cancelable dialog listing strings passed in or read from a string-array resource,
 * with optional icons per row. onCreate picks the layout from hasLogo and, from checkBoxMode,
 * either a checkbox adapter that checks the row at selectedIndex or an image adapter. Both
 * adapters are inner classes that read the dialog's items, icons and selectedIndex fields
 * directly. Row and close clicks go to listener objects built around this dialog. While it is
 * shown, a receiver dismisses it when the screen turns off.
 */
package com.braverex.util.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.BmsUtils;
import unnamed.IdRes3;
import unnamed.ImageCloseClickListener;
import unnamed.ImageItemClickListener;
import unnamed.LayoutIds2;
import unnamed.LogoCloseClickListener;
import unnamed.LogoItemClickListener;
import unnamed.StyleIds;

public class DialogWithListview extends Dialog {
	/**
	 * Both registering and unregistering the screen-off receiver go through this same context.
	 */
	public Context context;
	public TextView titleView;
	public ListView listView;
	public String title;
	public ArrayList<String> items;
	public ArrayList<Integer> icons;

	public Button closeButton;

	public ItemClickCallback listener;
	public boolean hasLogo = true;
	/**
	 * Read only in onCreate, which a Dialog runs on its first show, so it must be set before then;
	 * changing it later does not swap the adapter.
	 */
	public boolean checkBoxMode = false;
	public DialogReceiver receiver;
	/**
	 * Row checked in checkbox mode; 0 by default, so the first row starts checked. getView reads
	 * it on each bind, so a new value appears only as rows are rebound.
	 */
	public int selectedIndex = 0;

	// The screen-off receiver is registered with the dialog's context while the dialog is shown;
	// onStop and the first screen-off unregister it.
	@Override
	protected void onStart() {
		super.onStart();
		// The null check keeps a repeated onStart from registering a second receiver while one is
		// still registered.
		if (receiver == null) {
			receiver = new DialogReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			context.registerReceiver(receiver, intentFilter);
		}
	}

	public DialogWithListview(Context context, String title,
			ArrayList<String> items, ArrayList<Integer> icons, boolean hasLogo) {
		// Icon i belongs to item i, since both lists are read with the same row position; every
		// constructor calls setCancelable(false).
		super(context, StyleIds.CustomDialog);
		this.context = context;
		this.items = items;
		this.icons = icons;
		this.title = title;
		this.hasLogo = hasLogo;
		setCancelable(false);
	}

	/**
	 * With icons null, the image adapter hides each row's icon and pads the text instead.
	 */
	public DialogWithListview(Context context, String title,
			ArrayList<String> items, boolean hasLogo) {
		super(context, StyleIds.CustomDialog);
		this.context = context;
		this.items = items;
		this.icons = null;
		this.title = title;
		this.hasLogo = hasLogo;
		setCancelable(false);
	}

	public DialogWithListview(Context context, String title, int resource,
			boolean hasLogo) {
		super(context, StyleIds.CustomDialog);
		this.context = context;
		this.title = title;
		this.hasLogo = hasLogo;

		items = new ArrayList<String>();
		icons = null;

		// The array's strings are copied into a new list owned by the dialog.
		String[] array = context.getResources().getStringArray(resource);
		Collections.addAll(items, array);

		setCancelable(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the platform rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (hasLogo) {
			setContentView(LayoutIds2.dialog_layout_list_view);
		} else {
			setContentView(LayoutIds2.dialog_listview_layout_not_logo);
		}

		if (checkBoxMode) {
			closeButton = (Button) findViewById(IdRes3.b_dialog_info_close);
			listView = (ListView) findViewById(IdRes3.lv_dialog_listview_layout_list_option);
			ImageView iv_dialog_banner_not_logo_background = (ImageView) findViewById(IdRes3.iv_dialog_banner_not_logo_background);
			LinearLayout ll_dialog_linearlayout;
			ll_dialog_linearlayout = (LinearLayout) findViewById(IdRes3.ll_dialog_layout_listview);
			// In checkbox mode the container gets BmsUtils.dpToPx(15) on left and right and
			// dpToPx(10) on top and bottom, each rounded to whole pixels.
			int linear_padding_landscape_horizontal = Math.round(BmsUtils
					.dpToPx(getContext(), 15));
			int linear_padding_landscape_vertical = Math.round(BmsUtils.dpToPx(
					getContext(), 10));
			ll_dialog_linearlayout
					.setPadding(linear_padding_landscape_horizontal,
							linear_padding_landscape_vertical,
							linear_padding_landscape_horizontal,
							linear_padding_landscape_vertical);
			closeButton.setOnClickListener(new LogoCloseClickListener(this));
			// Row counts and texts come from the dialog's items list rather than from
			// ArrayAdapter's own list, which these constructors leave empty.
			CheckBoxAdapter adapter = new CheckBoxAdapter(context,
					LayoutIds2.row_main_bms_check_box);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new LogoItemClickListener(this));
			// The title is only filled in the layout without a logo; with the logo layout this
			// code does not set it.
			if (!hasLogo) {
				titleView = (TextView) findViewById(IdRes3.tv_dialog_banner_not_logo_title_dialog);
				titleView.setText(title);
			}
		} else {
			closeButton = (Button) findViewById(IdRes3.b_dialog_info_close);
			listView = (ListView) findViewById(IdRes3.lv_dialog_listview_layout_list_option);
			ImageView iv_dialog_banner_not_logo_background = (ImageView) findViewById(IdRes3.iv_dialog_banner_not_logo_background);
			closeButton.setOnClickListener(new ImageCloseClickListener(this));
			ImageAdapter adapter = new ImageAdapter(context,
					LayoutIds2.row_listview_dialog_with_image);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ImageItemClickListener(this));
			if (!hasLogo) {
				titleView = (TextView) findViewById(IdRes3.tv_dialog_banner_not_logo_title_dialog);
				titleView.setText(title);
			}
		}
	}

	public interface ItemClickCallback {
		void OnClickListview(int position);
	}

	public class CheckBoxAdapter extends ArrayAdapter {

		public CheckBoxAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflated rows keep their holder in the view's tag, so recycled rows skip the
			// findViewById lookups.
			CheckBoxViewHolder viewHolder = null;

			try {
				if (convertView == null) {
					LayoutInflater vi = (LayoutInflater) (context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
					convertView = vi.inflate(LayoutIds2.row_main_bms_check_box,
							parent, false);

					viewHolder = new CheckBoxViewHolder();

					viewHolder.icon = (ImageView) convertView
							.findViewById(IdRes3.iv_row_main_bms_icon);
					viewHolder.titleView = (TextView) convertView
							.findViewById(IdRes3.tv_row_main_bms_title);
					viewHolder.contentView = (TextView) convertView
							.findViewById(IdRes3.tv_row_main_bms_content);
					viewHolder.checkBox = ((CheckBox) convertView
							.findViewById(IdRes3.cb_row_main_bms_check_box));

					convertView.setTag(viewHolder);
				} else {
					viewHolder = (CheckBoxViewHolder) convertView.getTag();
				}

				viewHolder.titleView.setText(items.get(position));
				viewHolder.contentView.setText(items.get(position));

				// Rows other than selectedIndex are cleared, since a recycled view may still be checked.
				if (position != selectedIndex) {
					viewHolder.checkBox.setChecked(false);
				}

				if (position == selectedIndex) {
					viewHolder.checkBox.setChecked(true);
				}
				// Context.getDrawable(int) exists only from API 21, so older devices keep whatever
				// icon the row already shows. Any exception while binding, such as icons being
				// shorter than items, is caught and the row is returned as far as it was bound.
				if (icons != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						viewHolder.icon.setImageDrawable(context.getDrawable(icons
								.get(position)));
					}
				}
			} catch (Exception e) {
			}

			return convertView;
		}
	}

	public class CheckBoxViewHolder {
		public ImageView icon;
		public TextView titleView;
		public TextView contentView;
		public CheckBox checkBox;
	}

	public class DialogReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				dismiss();
				// dismiss() may already have led to onStop, which unregisters and clears receiver;
				// this check skips a second unregister, which the platform rejects with
				// IllegalArgumentException.
				if (receiver != null) {
					DialogWithListview.this.context.unregisterReceiver(this);
					receiver = null;
				}
			}
		}
	}

	public class ImageViewHolder {
		public ImageView icon;
		public TextView contentView;
		public LinearLayout container;
	}

	public class ImageAdapter extends ArrayAdapter {
		public ImageAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageViewHolder viewHolder = null;
			try {
				if (convertView == null) {

					LayoutInflater vi = (LayoutInflater) (context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
					convertView = vi.inflate(
							LayoutIds2.row_listview_dialog_with_image, parent,
							false);

					viewHolder = new ImageViewHolder();
					viewHolder.icon = (ImageView) convertView
							.findViewById(IdRes3.iv_row_dialog_image);
					viewHolder.contentView = (TextView) convertView
							.findViewById(IdRes3.tv_row_dialog_content);
					viewHolder.container = (LinearLayout) convertView
							.findViewById(IdRes3.ll_row_listview_dialog_with_image_content);
					RadioButton radio = (RadioButton) convertView
							.findViewById(IdRes3.rb_row_dialog_check);

					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ImageViewHolder) convertView.getTag();
				}

				viewHolder.contentView.setText(items.get(position));

				// Without icons the icon view is hidden and the text container padded 25, 8, 20, 8
				// raw pixels (left, top, right, bottom).
				if (icons != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						viewHolder.icon.setImageDrawable(context.getDrawable(icons
								.get(position)));
					}
				} else {
					viewHolder.icon.setVisibility(View.GONE);
					viewHolder.container.setPadding(25, 8, 20, 8);
				}
			} catch (Exception e) {
			}

			return convertView;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onStart; clearing receiver lets the next show register
		// again.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		this.dismiss();
	}
}
