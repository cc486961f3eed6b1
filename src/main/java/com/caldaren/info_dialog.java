/*
 * Shows the title and body passed in the "title" and "content" extras, as info_more sends them,
 * and closes when the button is pressed.
 */
package com.caldaren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/*
 * 显示分类标题及相应内容
 */
public class info_dialog extends Activity {
	public TextView  mTitle;
	public TextView  mContent;
	public Button    mButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog);
		mButton=(Button) findViewById(R.id.btn_submit);
		mContent=(TextView) findViewById(R.id.content);
		mTitle=(TextView) findViewById(R.id.title);
		Intent intent=getIntent();
		// The bundle is used without a null check, so the launching intent must carry extras.
		Bundle bundle=intent.getExtras();
		mTitle.setText(bundle.getString("title"));
		mContent.setText(bundle.getString("content"));
		mButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
