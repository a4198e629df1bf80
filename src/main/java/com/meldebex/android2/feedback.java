/*
 * Sends the user's feedback text to the server and reports the outcome. A tap on the send button
 * with non-empty text shows the progress dialog and starts sendFeedbackThread, which posts the
 * message with device model, OS release and app version and reads back data.code. onPostExecute
 * closes the dialog, and only a code of 1 shows success and leaves the screen.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.publicData;
import com.meldebex.android2.myView.MyProgressDialog;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class feedback extends Activity implements OnClickListener {

	Button sendButton;
	TextView titleTextView;
	EditText inputEditText;
	MyProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		initView();
	}
	
	private void initView()
	{
		sendButton = (Button)findViewById(R.id.title_save_button);
		titleTextView = (TextView)findViewById(R.id.title_textView);
		inputEditText = (EditText)findViewById(R.id.feedback_input_editText);
		
		pd = MyProgressDialog.createDialog(this);
		
		titleTextView.setText("意见反馈");
		sendButton.setOnClickListener(this);
		sendButton.setBackgroundResource(R.drawable.send_button_style);
		sendButton.setText("提交");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == sendButton.getId())
		{
			// Only an empty field is refused; text of spaces alone is sent.
			if(inputEditText.getText().toString().length()>0)
			{
				pd.show();
				new sendFeedbackThread().execute("");
			}
			else Toast.makeText(this, "请输入反馈内容！", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void backButton(View view)
	{
		onBackPressed();
	}
	
	
	private class sendFeedbackThread extends AsyncTask<String, Object, Integer>
	{

		@Override
		protected Integer doInBackground(String... arg0) {
			try 
			{
				// This local pd is a publicData and hides the progress dialog field of the same
				// name within this method.
				publicData pd = new publicData();
				
				// The message is URL-encoded as UTF-8; in the rest only spaces are encoded to %20.
				// Contact is sent empty.
				String url = httpData.FEEDBACK + "&mac_type=" + pd.getDevicemodel() + "&mac_os=" + pd.getVersion_release() + "&message=" + URLEncoder.encode(inputEditText.getText().toString(), "UTF-8") + "&contact=" + "&v=" + pd.getAppVersionName(feedback.this);
				url = url.replaceAll(" ", "%20");
				String uname = httpData.MELDEBEX_USERNAME;
				String upwd = httpData.MELDEBEX_PASSWORD;
				String result = (new httpData()).commHTTPPostBlock(url, uname, upwd, null);
				
				JSONObject jo = new JSONObject(result);
				JSONObject datajo = jo.getJSONObject("data");
				// The server's code is returned as is; any exception, including a missing data
				// object, yields -1.
				return datajo.getInt("code");
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return -1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			pd.dismiss();
			
			// Only 1 counts as success; every other code, and -1 from a failed request, shows the
			// failure toast and keeps the screen open with the text still entered.
			if(result==1)
			{
				Toast.makeText(feedback.this, "意见反馈发送成功", Toast.LENGTH_SHORT).show();
				feedback.this.onBackPressed();
			}
			else Toast.makeText(feedback.this, "意见反馈发送失败", Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}
	}
	
}
