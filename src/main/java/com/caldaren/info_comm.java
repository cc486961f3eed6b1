/*
 * Sends a free-text message through the AddPhoneComm service call. The button handler trims the
 * input and rejects empty text; otherwise it submits the text on a worker thread and reports
 * success or failure on the UI thread.
 */
package com.caldaren;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caldaren.webservice.service;

import java.util.List;

/*
 * 留言功能
 */
public class info_comm extends Activity {
	public Button mButton;
	public EditText mEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_comm_dialog);
		mEditText=(EditText) findViewById(R.id.comm_content);
		mButton=(Button) findViewById(R.id.btn_submit);
		mButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, which clears the field and
				// shows the warning.
				final String content = mEditText.getText().toString().trim();
				if(!"".equals(content)){
					// The service call is network I/O, so it runs off the UI thread.
					new Thread(new Runnable(){
						public void run(){
							final boolean sent = !submit_comm(content).isEmpty();
							runOnUiThread(new Runnable(){
								public void run(){
									// Only a message the service took closes the screen; else the
									// text stays to be sent again.
									if(sent){
										Toast.makeText(info_comm.this,"发送成功", Toast.LENGTH_SHORT).show();
										finish();
									}else
										Toast.makeText(info_comm.this,"发送失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}).start();
				}else{
					mEditText.setText("");
					Toast.makeText(info_comm.this,"输入不能为空", Toast.LENGTH_LONG).show();
				}
			}
			
		});
	}
	/**
	 * Builds name/value pairs with an empty username, title and ip, and returns the service's item
	 * list. The caller treats any non-empty list as sent.
	 */
	public List<String> submit_comm(String content){
		String[][] irequest = { 
        		{"username",""},
        		{"title",""},        		
        		{"content",content},
        		{"ip",""}
        	};
		service itemservice=new service("AddPhoneComm", irequest, false);
		return itemservice.getItems();
	}
}
