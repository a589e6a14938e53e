/*
 * Pauses the shared MediaPlayer when the phone starts ringing and resumes it when the line goes
 * idle again. Both happen only while MediaThread.media_start is true, so the static media field
 * must hold a player before such a call arrives.
 */
package emd.anime.anime_good;

import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

// 전화 왔을경우 재생 잠시 멈추게
public class My_Call extends  PhoneStateListener{
	 Context context;
	    
	    static int num = 0;
	    static MediaPlayer media;
	    public My_Call(Context context) 
	    {    
	        this.context = context;
	    }

	    @Override
	    public void onCallStateChanged(int state, String incomingNumber) 
	    {    
	        switch(state)
	           {            
	            //  전화가 왔을때
	            case TelephonyManager.CALL_STATE_RINGING:
	                if(MediaThread.media_start){
		                media.pause();
	                }
	                break;

	            //  통화중일때
	            case TelephonyManager.CALL_STATE_OFFHOOK :
	                break;

	            // 통화중이 아니거나 전화가 끊어졌을때
	            case TelephonyManager.CALL_STATE_IDLE :

	                // num skips the first IDLE report, such as the one received when listening
	                // begins, so only later returns to idle resume playback.
	                if(num>0 && MediaThread.media_start)
	                {
	                    media.start();
	                }
	                num++;
	                break;
	           }
	    }
}
