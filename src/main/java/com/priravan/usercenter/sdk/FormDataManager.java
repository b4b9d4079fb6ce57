/*
 * Validates user-form input for an activity and starts auth-code requests, showing a toast for
 * each failed check. Each validate method returns true only when every check passes, and it stops
 * at the first failure with a single toast whose text is looked up by name through
 * activity.getString. The send methods launch AsyncTasks that hold this manager. On success those
 * tasks call notifyCountDown, which reaches every registered CountDownListener. toRoundBitmap is a
 * standalone static helper that crops a bitmap into a circle.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.Toast;

import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormDataManager {
    
    /**
     * Package-visible so the auth-code tasks can dismiss its progress dialog and use it as their
     * toast context.
     */
    BaseActivity activity;
    /**
     * Registered CountDownListeners. addCountDownListener and removeCountDownListener lock on this
     * list, and a listener is never added twice.
     */
    private List  listeners = new ArrayList();
    
    public FormDataManager(BaseActivity activity){
        this.activity = activity;
    }
    
    @SuppressLint("NewApi")
    public void sendPhoneAuthCode(CPInfo cpInfo,AuthCodeInfo authCodeInfo) {
        // Shows a progress dialog that PhoneAuthCodeTask dismisses in its result handler.
        activity.showProgressDialogNoFullScreen();
        PhoneAuthCodeTask authCodeTask = new PhoneAuthCodeTask(this,cpInfo, authCodeInfo);
        authCodeTask.execute(new Void[0]);
    }
    
    @SuppressLint("NewApi")
    public void sendEmailAuthCode(CPInfo cpInfo,AuthCodeInfo authCodeInfo) {
        // EmailAuthCodeTask dismisses this dialog when the request returns.
        activity.showProgressDialogNoFullScreen();
        EmailAuthCodeTask authCodeTask = new EmailAuthCodeTask(this,cpInfo, authCodeInfo);
        authCodeTask.execute(new Void[0]);
    }
    
    @SuppressLint("NewApi")
    public void sendPhoneBindCode(CPInfo cpInfo,AuthCodeInfo authCodeInfo) {

        // No progress dialog is shown here, and PhoneBindCodeTask's result handler dismisses none.
        PhoneBindCodeTask authCodeTask = new PhoneBindCodeTask(this,cpInfo, authCodeInfo);
        authCodeTask.execute(new Void[0]);
    }
    
    /**
     * Emptiness is checked before the pattern, so a null or empty email gets the empty-email toast
     * rather than the format toast.
     */
    public boolean validateEmail(String email){
        boolean result = false;
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(activity, activity.getString("user_email_null"), Toast.LENGTH_SHORT).show();
        } else if(!matchesEmail(email)){
            Toast.makeText(activity, activity.getString("user_email_error"), Toast.LENGTH_SHORT).show();
        }else{result = true;}
        
        return result;
    }
    
    
    public boolean matchesEmail(String emailStr) {  
    	String regex="\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"; 
    	Pattern pEmail = Pattern.compile(regex);
    	Matcher matcher = pEmail.matcher(emailStr); 
    	return matcher.matches(); 
    }
    /**
     * Short-circuits: the auth code check and its toast happen only after the email passes. The
     * auth code must have 6 characters.
     */
    public boolean validateEmailAndAuthCode(String email, String authCode) {
       return validateEmail(email) && validateAuthCode(authCode);

}
    
    /**
     * Short-circuits like validateEmailAndAuthCode. The auth code must have 6 characters.
     */
    public boolean validateTelAndAuthCode(String tel, String authCode) {
        return validateTel(tel) && validateAuthCode(authCode) ;
         
     }
    /**
     * Returns true only if the agreement box is checked; otherwise it toasts the protocol message.
     */
    public boolean validateProtocolChecked(CheckBox checkBox) {
        boolean result = false;
        if (!checkBox.isChecked()) {
            Toast.makeText(activity, activity.getString("user_anzhi_protocol_msg"), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }

        return result;
    }
    
    
    /**
     * The checks run in order, and the first failure returns false with its own toast. Both fields
     * must be non-empty. The name must hold no %, comma, < or >, must be 6 to 15 GB2312 bytes
     * long, and must not parse as an int. The password must be 6 to 16 GB2312 bytes long.
     */
    public boolean validateNameAndPassword(String username,String password){
        boolean result = false;
        if(TextUtils.isEmpty(username)||TextUtils.isEmpty(password)){
            Toast.makeText(activity, activity.getString("user_pwd_null"), Toast.LENGTH_SHORT).show();
            return result ;
        }
        char[] ch = "%,<>".toCharArray();
        for (char c : ch) {
            if (username.contains(c + "")) {
                Toast.makeText(activity, activity.getString("user_name_error1"), Toast.LENGTH_SHORT).show();
                return result;
            }
        }
        try{
            // In GB2312 a CJK character takes 2 bytes and ASCII takes 1, so a 3-character Chinese
            // name is 6 bytes and passes the lower bound. If the charset is unsupported, the
            // exception is printed and the length check is skipped.
            int length_name = username.getBytes("GB2312").length;
            if(length_name>15||length_name<6){
                Toast.makeText(activity, activity.getString("user_name_error"), Toast.LENGTH_SHORT).show();
                return result;
            }
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Success means the name is all digits within int range, such as 12345678, so it is
            // rejected. A longer digit string like 12345678901 overflows int, throws, and passes
            // this check.
            int check = Integer.parseInt(username);
            Toast.makeText(activity, activity.getString("user_name_error4"), Toast.LENGTH_SHORT).show();
            return result;
        } catch (NumberFormatException e2) {
            // a name that is not a plain number is accepted here
        }
        try{
            int length_pwd = password.getBytes("GB2312").length;
            if(length_pwd>16||length_pwd<6){
                Toast.makeText(activity, activity.getString("user_pwd_error1"), Toast.LENGTH_SHORT).show();
                return result;
            }
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
            result = true;
            
            return result;
    }
    /**
     * Like validateNameAndPassword, but without the name length and all-digit checks. Both fields
     * must be non-empty, the name must be free of %, comma, < and >, and the password must be 6 to
     * 16 GB2312 bytes long.
     */
    public boolean validatePassword(String username,String password){
        boolean result = false;
        if(TextUtils.isEmpty(username)||TextUtils.isEmpty(password)){
            Toast.makeText(activity, activity.getString("user_pwd_null"), Toast.LENGTH_SHORT).show();
            return result ;
        }
        char[] ch = "%,<>".toCharArray();
        for (char c : ch) {
            if (username.contains(c + "")) {
                Toast.makeText(activity, activity.getString("user_name_error1"), Toast.LENGTH_SHORT).show();
                return result;
            }
        }
        try{
            int length_pwd = password.getBytes("GB2312").length;
            if(length_pwd>16||length_pwd<6){
                Toast.makeText(activity, activity.getString("user_pwd_error1"), Toast.LENGTH_SHORT).show();
                return result;
            }
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
            result = true;
            
            return result;
    }
    /**
     * oldPwd is measured in GB2312 bytes, but newPwd in platform-default bytes. Under UTF-8 a CJK
     * character is 3 bytes, so the same text can pass one check and fail the other. Returns true
     * only if newPwd also equals confirmPwd.
     */
    public boolean validatePasswordConfirm(String oldPwd,String newPwd,String confirmPwd){
        boolean result = false;
        // TextUtils.isEmpty treats null as empty, so a null oldPwd takes this branch instead of
        // throwing.
        if(TextUtils.isEmpty(oldPwd)){
            Toast.makeText(activity, activity.getString("user_pwd_is_null"), Toast.LENGTH_SHORT).show();
            Logger.error("FormDataManager",oldPwd);
            return result ;
            
        }else{
            try{
                int length_pwd = oldPwd.getBytes("GB2312").length;
                if(length_pwd>16||length_pwd<6){
                    Toast.makeText(activity, activity.getString("user_pwd_error1"), Toast.LENGTH_SHORT).show();
                    return result;
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(TextUtils.isEmpty(newPwd)){
            Toast.makeText(activity, activity.getString("user_pwd_is_null"), Toast.LENGTH_SHORT).show();
            return result;
            }else{
                // The forbidden characters are checked only on the new password, not on the old
                // one.
                char[] ch = "%,<>".toCharArray();
                for (char c : ch) {
                    if (newPwd.contains(c + "")) {
                        Toast.makeText(activity, activity.getString("user_pwd_error2"), Toast.LENGTH_SHORT).show();
                        return result;
                    }
                }
            
                if(newPwd.getBytes().length>=6&&newPwd.getBytes().length<=16){
                    // If confirmPwd is null, equals returns false and the mismatch toast is shown.
                    if(newPwd.equals(confirmPwd)){
                    result = true;
                    }else{
                    Toast.makeText(activity, activity.getString("user_pwd_no_same"), Toast.LENGTH_SHORT).show();
                    return result;
                    }
                    
                   
                }else{
                    Toast.makeText(activity, activity.getString("user_pwd_error1"), Toast.LENGTH_SHORT).show();
                    return result;
                    
               }
            }
           
        }
        return result;
    }
    
    
    /**
     * Order of checks: non-empty, then no *, %, comma, closing curly quote, < or >, then not
     * parseable as an int, then 6 to 15 bytes in the platform default charset. Under UTF-8 a CJK
     * character is 3 bytes, so a 2-character Chinese name already reaches 6.
     */
    public boolean validateUserName(String username){
        boolean result = false;
        if(!TextUtils.isEmpty(username)){
            char[] ch = "*%,”<>".toCharArray();
            for (char c : ch) {
                if (username.contains(c + "")) {
                    Toast.makeText(activity, activity.getString("user_name_error1"), Toast.LENGTH_SHORT).show();
                    return result;
                }
            }
            try {
                // Rejects any name that parses as an int, just as validateNameAndPassword does.
                int check = Integer.parseInt(username);
                Toast.makeText(activity, activity.getString("user_name_error4"), Toast.LENGTH_SHORT).show();
                return result;
            } catch (NumberFormatException e2) {
                // a name that is not a plain number is accepted here
            }
            if(username.getBytes().length>=6&&username.getBytes().length<=15){
                result = true;
                return result;
            }else{
                Toast.makeText(activity, activity.getString("user_name_error"), Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(activity, activity.getString("user_pwd_null"), Toast.LENGTH_SHORT).show();
        }
        return result;
        
    }
    
    
    
     /**
      * Length is counted in chars, not digits, so any six characters pass; null or empty fails.
      */
     public boolean validateAuthCode(String authCode) {
         boolean result = false;
         if (TextUtils.isEmpty(authCode) || authCode.length() != 6) {
        	 Toast.makeText(activity, activity.getString("user_auth_code_txt"), Toast.LENGTH_SHORT)
                        .show();
         } else {
             result = true;
         }

         return result;
     }
    /**
     * Passes only when oldPwd is non-empty, free of %, comma, < and >, equal to newPwd, and 6 to
     * 16 bytes in the default charset. Equality is tested before length, so a short mismatched
     * pair gets the mismatch toast rather than the length toast.
     */
    public boolean validatePasswordMatch(String oldPwd, String newPwd) {
        boolean result = false;
        if(!TextUtils.isEmpty(oldPwd)){
            char[] ch = "%,<>".toCharArray();
            for (char c : ch) {
                if (oldPwd.contains(c + "")) {
                    Toast.makeText(activity, activity.getString("user_pwd_error2"), Toast.LENGTH_SHORT).show();
                    return result;
                }
            }
            if(!oldPwd.equals(newPwd)){
                Toast.makeText(activity, activity.getString("user_pwd_no_same"), Toast.LENGTH_SHORT).show();
                return result;
            }else{
                if(oldPwd.getBytes().length>=6&&oldPwd.getBytes().length<=16){
                    result = true;
                    return result;
                }else{
                    Toast.makeText(activity, activity.getString("user_pwd_error1"), Toast.LENGTH_SHORT).show();
                    return result;
                    
                }
            }
            
        }else{Toast.makeText(activity, activity.getString("user_pwd_is_null"), Toast.LENGTH_SHORT).show();}
        return result;
    }
    
    /**
     * Only the first character and the length are checked. For example 13812345678 passes,
     * 2381234567 fails on its first character, and 13800 fails on length.
     */
    public boolean validateTel(String tel){
        boolean result = false;
        if (TextUtils.isEmpty(tel)){
        	 Toast.makeText(activity, activity.getString("user_tel_txt"), Toast.LENGTH_SHORT)
                    .show();
        }else if(!tel.startsWith("1")||tel.length()!=11){
        	 Toast.makeText(activity, activity.getString("user_tel_error"), Toast.LENGTH_SHORT)
                    .show();
        }else{
            result=true;
        }

        return result;
    }

    /**
     * The auth-code tasks call this from onPostExecute, on the main thread. type tells listeners
     * which request succeeded: 1 for the phone code, 10 for the email code, 20 for the bind code,
     * each with 60 seconds.
     */
    void notifyCountDown(int type, int second) {
        for (CountDownListener countDownListener : (List<CountDownListener>)this.listeners) {
            countDownListener.startCountDown(type, second);
        }
    }

    /**
     * Adding an already registered listener does nothing, so each listener is notified once per
     * notifyCountDown call.
     */
    public void addCountDownListener(CountDownListener countDownListener) {
        synchronized (this.listeners) {
            if (!this.listeners.contains(countDownListener)) {
                this.listeners.add(countDownListener);
            }
        }
    }

    public void removeCountDownListener(CountDownListener countDownListener) {
        synchronized (this.listeners) {
            if (this.listeners.contains(countDownListener)) {
                this.listeners.remove(countDownListener);
            }
        }
    }
    
    
    // crops the centred square of the bitmap and masks it to a circle
    public static Bitmap toRoundBitmap(Bitmap bitmap) {  
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();  
        Logger.error("FormDataManager","toRoundBitmap :"+width+","+height);
        float roundPx;  
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;  
        // A portrait or square bitmap keeps its top width-by-width square. For example, 100x150
        // uses rows 0 to 100.
        if (width <= height) {  
            // Integer division happens before the float conversion, so an odd side such as 101
            // gives a radius of 50.
            roundPx = width / 2;  
            left = 0;  
            top = 0;  
            right = width;  
            bottom = width;  
            height = width;  
            dst_left = 0;  
            dst_top = 0;  
            dst_right = width;  
            dst_bottom = width;  
        } else {  
            // A landscape bitmap drops equal side margins. For example, 200x100 gives clip 50,
            // source x from 50 to 150, and a 100x100 output with radius 50.
            roundPx = height / 2;  
            float clip = (width - height) / 2;  
            left = clip;  
            right = width - clip;  
            top = 0;  
            bottom = height;  
            width = height;  
            dst_left = 0;  
            dst_top = 0;  
            dst_right = height;  
            dst_bottom = height;  
        }  
          
        Bitmap output = Bitmap.createBitmap(width,  
                height, Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(output);  
  
        final int color = 0xff424242;  
        final Paint paint = new Paint();  
        final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);  
        final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);  
        final RectF rectF = new RectF(dst);  
  
        paint.setAntiAlias(true);  
  
        canvas.drawARGB(0, 0, 0, 0);  
        paint.setColor(color);  
          
        // A corner radius of half the side turns the rounded rect into a circle, drawn opaque to
        // act as the mask.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
  
        // SRC_IN keeps the bitmap's pixels only where the circle was drawn, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
        canvas.drawBitmap(bitmap, src, dst, paint);  
        return output;  
    } 
}
