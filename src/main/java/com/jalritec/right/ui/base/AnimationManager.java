package com.jalritec.right.ui.base;

import android.app.Activity;
import android.util.Log;

import com.jalritec.right.utils.Variables;


public class AnimationManager
{
   	/**
   	 * Overrides the transition of the last startActivity or finish call, so it must run right
   	 * after one of them. A null activity does nothing.
   	 */
   	public static void applyTransition(Activity activity, boolean enter, ActivityAnimationType animationType)
   	{
   		if (activity != null)
   		{
   			Log.v("AnimationManager", "overridePendingTransition(), activity:" + activity.getClass().getName() + ", enter:" + enter + ", animationType:" + animationType);
   			
   			// Leaving the last activity falls back to the system transition
   			ActivityAnimationType aniType;
   			if (enter || Variables.activityStack.size() > 1)
   			{
   				aniType = animationType;
   			}
   			else
   			{
   				aniType = ActivityAnimationType.SYSTEM_DEFAULT;
   			}
   			
   			// Negative ids mean no override; SYSTEM_DEFAULT and any type without a case keep {-1,
   			// -1}, so the platform transition stays.
   			int[] anims = getTransitionAnimIds(enter, aniType);
   			if (anims != null && anims.length == 2)
   			{
   				if (anims[0] >= 0 && anims[1] >= 0)
   				{
   					activity.overridePendingTransition(anims[0], anims[1]);
   				}
   			}
   		}
   	}
   	/**
   	 * Always returns two ids: the incoming activity's animation, then the outgoing one's, as
   	 * overridePendingTransition takes them.
   	 */
   	private static int[] getTransitionAnimIds(boolean enter, ActivityAnimationType useType)
   	{
   		int[] anims = new int[] { -1, -1 };
   		switch (useType)
   		{
   		
   		case RENREN_DEFAULT:
   			if(enter)
   			{
   				anims[0] = 2130968581;
   				anims[1] = 2130968582;
   			}else
   			{
   				anims[0] = 2130968581;
   				anims[1] = 2130968582;
   			}
   			break;
   			
   		case RENREN_DEFAULT_BACK:
   			if(enter)
   			{
   				anims[0] = 2130968620;
   				anims[1] = 2130968623;
   			}else
   			{
   				anims[0] = 2130968622;
   				anims[1] = 2130968621;
   			}
   			break;
   		// These pairs are the previous case's pairs swapped between enter and leave.
   		case PUBLISHER_SHOW:
   			if(enter)
   			{
   				anims[0] = 2130968622;
   				anims[1] = 2130968621;
   			}else
   			{	
   				anims[0] = 2130968620;
   				anims[1] = 2130968623;
   			}
   			break;
   		case PICTURE_SHOW:
   			if(enter)
   			{
   				anims[0] = 2130968579;
   				anims[1] = 2130968617;
   			}else
   			{
   				anims[0] = 2130968616;
   				anims[1] = 2130968580;
   			}
   			break;
   		default:
   			break;
   		}

   		return anims;
   	}
   	
    public enum ActivityAnimationType
   	{
   		SYSTEM_DEFAULT,
   		RENREN_DEFAULT,
   		RENREN_DEFAULT_BACK,
   		
   		PICTURE_SHOW,
   		PUBLISHER_SHOW;
   	}
   	static class ActivityAnimationInfo
   	{
   	}
}
