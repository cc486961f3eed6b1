/*
 * Shows a sight's introduction, phone number and address. showitem fills the phone button and the
 * address directly from Intent extras. showintroduce calls the web service "GetSys_SightInfoById"
 * on a background thread, passing the ID extra as ParkId. It then switches to the UI thread, hides
 * the progress bar and shows element 4 of the returned list as the introduction. The phone button
 * either dials the number directly or, when the text holds several numbers, first lets the user
 * pick one.
 */
package com.caldaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldaren.webservice.service;

import java.util.ArrayList;
import java.util.List;

public class item_jieshao extends Activity {
	public TextView jieshao = null;
	public ProgressBar pb;
	public LinearLayout item_jieshao_TXX;

	/**
	 * Starts empty and is replaced by the fetched list, so if the fetch throws, the UI runnable
	 * still finds a non-null list and sets no text.
	 */
	public List<String> item = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.item_jieshao);

		pb = (ProgressBar) findViewById(R.id.pb_item_loading);
		pb.setVisibility(View.VISIBLE);
		jieshao = (TextView) findViewById(R.id.tv_jieshao);
		item_jieshao_TXX = (LinearLayout) findViewById(R.id.item_jieshao_TXX);
		jieshao.setVisibility(View.GONE);

		showitem();
		showintroduce();
	}

	public void showintroduce() {
		// 后台获取介绍信息，完成后在UI线程显示
		final Runnable handler = new Runnable() {
			@Override
			public void run() {
				pb.setVisibility(View.GONE);
				item_jieshao_TXX.setVisibility(View.VISIBLE);

				jieshao.setVisibility(View.VISIBLE);
				// Only index 4 is shown; a null list or one with five or fewer elements leaves the
				// introduction text empty.
				if (item != null && item.size() > 4) {
					jieshao.setText(item.get(4));
				}
			}
		};
		Thread t = new Thread(new Runnable() { //网络请求字符串
			@Override
			public void run() {
				try {
					// An exception here keeps the previous list, and the handler below still runs.
					item = get_introduce();
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(handler);
			}
		});
		t.start();
	}

	public List<String> get_introduce() {
		String[][] irequest = { { "ParkId", getIntent().getStringExtra("ID") } }; // 从Intent获取ID
		service itemservice = new service("GetSys_SightInfoById", irequest, false);
		return itemservice.getItems();
	}

	// 显示电话号码和地址，可能有多个电话号码
	public void showitem() {
		Button btn_phone = (Button) findViewById(R.id.btn_item_phone);// 电话
		// A phone extra of "#" means there is no number, so the button shows 暂无 and gets no click
		// listener.
		if (!getIntent().getStringExtra("phone").equals("#")) {
			final String phone = getIntent().getStringExtra("phone");
			btn_phone.setText(phone);
			btn_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("item_show", phone);
					// A space, a full-width comma or 、 in the text is taken to mean it holds more
					// than one number.
					if (phone.indexOf(" ") > -1 || phone.indexOf("，") > -1
							|| phone.indexOf("、") > -1) { //电话号码有多个
						// Turns both separators into spaces, then splits on runs of whitespace;
						// for example, "123，456 789" becomes 123, 456 and 789.
						final String[] plist = phone.replace("，", " ")
								.replace("、", " ").split("\\s+");
						new AlertDialog.Builder(item_jieshao.this)
								.setTitle("请选择要拨打的号码")
								.setItems(plist,
										new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Intent i = new Intent();
										// ACTION_DIAL only opens the dialer with the number filled
										// in; the user still has to place the call.
										i.setAction(Intent.ACTION_DIAL);
										i.setData(Uri.parse("tel:"
												+ plist[which]));
										startActivityForResult(i, 0);
									}
								}).setNegativeButton("取消", null).show();
					} else {
						Intent i = new Intent();
						i.setAction(Intent.ACTION_DIAL);
						i.setData(Uri.parse("tel:" + phone));
						startActivityForResult(i, 0);
					}
				}
			});
		} else {
			btn_phone.setText("暂无");
		}

		TextView tv_address = (TextView) findViewById(R.id.tv_address);// 地址
		// Appends the address to the label text the layout already shows in this view.
		tv_address
				.setText(tv_address.getText() + getIntent().getStringExtra("address"));
	}
}
