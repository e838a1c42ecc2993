/*
 * Shows a modal password dialog in CHECK mode, with one field, or UPDATE mode, with a field and a
 * confirmation field. onCreate inflates the layout for the mode and routes OK and Cancel to
 * onClick, which passes the typed password to the listener's finishEnter or calls onCancel.
 */
package com.wellebex.securitygmu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

public class AdminPWDDialog extends Dialog implements android.view.View.OnClickListener{
	private TextView mTitleText,mContentText,mOkText,mCancelText;
	private TextView mPwdEdit,mSecondPwdEdit;
	public static final int CHECK = 0;
    public static final int UPDATE = 1;
    private Context mContext;
    private int mKind = CHECK;
    private String mTitleContent = null;
    
	public AdminPWDDialog(Context context, int kind){
		super(context);
		mContext = context;
		// Only kind 1 (UPDATE) passes this check; any other value, such as 5 or -1, leaves the
		// dialog in CHECK mode.
		if(kind>0 && kind<UPDATE + 1){
			mKind = kind;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		// Both layouts must provide the title, content, pwdedit, ok and cancel ids; mSecondPwdEdit
		// stays null in CHECK mode.
		if(mKind == UPDATE){
			setContentView(R.layout.adminpwdupdate);
			
            mTitleText = findViewById(R.id.title);
            mContentText = findViewById(R.id.content);
            mPwdEdit = findViewById(R.id.pwdedit);
            mSecondPwdEdit = findViewById(R.id.pwdedit1);
            mOkText = findViewById(R.id.ok);
            mCancelText = findViewById(R.id.cancel);
        }else{
            setContentView(R.layout.adminpwd);
            mTitleText = findViewById(R.id.title);
            mContentText = findViewById(R.id.content);
            mPwdEdit = findViewById(R.id.pwdedit);
            mOkText = findViewById(R.id.ok);
            mCancelText = findViewById(R.id.cancel);
        }
		
		mOkText.setOnClickListener(this);
		mCancelText.setOnClickListener(this);
		// Applies a title passed to setTitle before onCreate, when the views did not exist yet.
		if (!TextUtils.isEmpty(mTitleContent))
			setTitle(mTitleContent);
	}
	
    public void setTitle(String title){
    	mTitleContent = title;
    	if(mTitleText!=null)
            mTitleText.setText(title);
    }
    /**
     * Like setOkText and setCancelText, this does nothing before onCreate because the views are
     * still null; only setTitle keeps its value for later.
     */
    public void setContent(String content){
        if(mContentText!=null)
            mContentText.setText(content);
    }
    public void setOkText(String ok){
    	if(mOkText!=null)
    		mOkText.setText(ok);
    }
    
    public void setCancelText(String cancel){
    	if(mCancelText!=null)
    		mCancelText.setText(cancel);
    }
    
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	// OK never dismisses the dialog, so the listener decides when to close it.
    	if(id == R.id.ok){
    		if(mKind == UPDATE){
    			String firstpwd = mPwdEdit.getText().toString();
    			String secondpwd = mSecondPwdEdit.getText().toString();
    			// Exact string comparison; on a mismatch a toast is shown and the dialog stays
    			// open for another try.
    			if(firstpwd.equals(secondpwd)){
                    ml.finishEnter(firstpwd);
    			}else{
    				Toast.makeText(mContext, "两次输入的密码不一致,请重新输入!", Toast.LENGTH_SHORT).show();
    			}
    		}else {
    			if(ml!=null)
                    ml.finishEnter(mPwdEdit.getText().toString());
            }
    	}else if(id == R.id.cancel){
    		if(ml!=null)
                ml.onCancel();
    		// Cancel always closes the dialog, after the listener has been told.
    		dismiss();
    	}
    }
    
	public OnEnterPWDListener ml;

    public interface OnEnterPWDListener 
    {
    	public void finishEnter(String pwd);
        public void onCancel();
    }
	
    public void setOnEnterPWDListener(OnEnterPWDListener l) {
        this.ml = l;
    }
	// The back key does not close the dialog
	@Override
	public void onBackPressed() {
		return;
	}
}
