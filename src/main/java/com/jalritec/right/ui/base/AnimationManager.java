/*
 * Picks a pair of enter and exit animation resources for an activity change and applies them with
 * overridePendingTransition. applyTransition settles which animation type to use, then
 * getTransitionAnimIds maps that type and the direction to two resource ids, where -1 means leave
 * the system animation alone. The choice reads the size of the shared Variables.activityStack, so
 * that stack must be current when this is called.
 */
package com.jalritec.right.ui.base;

import android.app.Activity;
import android.util.Log;

import com.jalritec.right.utils.Variables;
import com.jalritec.right.R;


public class AnimationManager
{
   	public static void applyTransition(Activity activity, boolean enter, ActivityAnimationType animationType)
   	{
   		if (activity != null)
   		{
   			Log.v("AnimationManager", "overridePendingTransition(), activity:" + activity.getClass().getName() + ", enter:" + enter + ", animationType:" + animationType);
   			
   			// Leaving the last activity falls back to the system transition
   			ActivityAnimationType aniType;
   			// Any enter, or a leave with two or more activities on the stack, keeps the requested
   			// type; a leave with one or zero entries uses SYSTEM_DEFAULT.
   			if (enter || Variables.activityStack.size() > 1)
   			{
   				aniType = animationType;
   			}
   			else
   			{
   				aniType = ActivityAnimationType.SYSTEM_DEFAULT;
   			}
   			
   			int[] anims = getTransitionAnimIds(enter, aniType);
   			if (anims != null && anims.length == 2)
   			{
   				// SYSTEM_DEFAULT hits the default branch and keeps both -1 values, so this check
   				// skips the override call for it.
   				if (anims[0] >= 0 && anims[1] >= 0)
   				{
   					activity.overridePendingTransition(anims[0], anims[1]);
   				}
   			}
   		}
   	}
   	private static int[] getTransitionAnimIds(boolean enter, ActivityAnimationType useType)
   	{
   		// Starting at -1 means any type without a case returns no usable ids.
   		int[] anims = new int[] { -1, -1 };
   		switch (useType)
   		{
   		
   		// This type plays the same fade pair in both directions.
   		case RENREN_DEFAULT:
   			if(enter)
   			{
   				anims[0] = R.anim.fade_in;
   				anims[1] = R.anim.fade_out;
   			}else
   			{
   				anims[0] = R.anim.fade_in;
   				anims[1] = R.anim.fade_out;
   			}
   			break;
   			
   		// The back type and PUBLISHER_SHOW mirror each other; entering here uses the pair
   		// PUBLISHER_SHOW uses when leaving.
   		case RENREN_DEFAULT_BACK:
   			if(enter)
   			{
   				anims[0] = R.anim.v4_left_enter;
   				anims[1] = R.anim.v4_right_exit;
   			}else
   			{
   				anims[0] = R.anim.v4_right_enter;
   				anims[1] = R.anim.v4_left_exit;
   			}
   			break;
   		case PUBLISHER_SHOW:
   			if(enter)
   			{
   				anims[0] = R.anim.v4_right_enter;
   				anims[1] = R.anim.v4_left_exit;
   			}else
   			{	
   				anims[0] = R.anim.v4_left_enter;
   				anims[1] = R.anim.v4_right_exit;
   			}
   			break;
   		// The new screen scales in from the centre while the old one holds still; leaving reverses
   		// this.
   		case PICTURE_SHOW:
   			if(enter)
   			{
   				anims[0] = R.anim.center_scale_in;
   				anims[1] = R.anim.still_when_up;
   			}else
   			{
   				anims[0] = R.anim.still_when_down;
   				anims[1] = R.anim.center_scale_out;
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
