/*
 * Turns one stacked fragment into a parcelable record and back: the first constructor copies its
 * class name, arguments and identity fields, writeToParcel and the Parcel constructor carry them
 * in one fixed order, and createFragment instantiates the class by name and reapplies each field.
 * ContainerManagerState wraps an array of records so a whole stack travels as one Parcelable.
 */
package com.jalritec.right.ui.base.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.jalritec.right.ui.base.BaseActivity;

/**
 * What FragmentManager keeps of one stacked fragment across activity recreation: its class,
 * arguments, identity fields and saved state. createFragment rebuilds the fragment from it.
 */
final class FragmentState implements Parcelable {
	final String className;
	final Bundle arguments;
	final String tag;
	final int rootId;
	final int containerId;
	final int index;
	Bundle savedState;

	/**
	 * savedState is not copied from the fragment and stays null until assigned on the record.
	 */
	FragmentState(AbstractFragment fragment) {
		className = fragment.getClass().getName();
		arguments = fragment.getArguments();
		tag = fragment.getTag();
		rootId = fragment.getRootId();
		containerId = fragment.getContainerId();
		index = fragment.getIndex();
	}

	/**
	 * Reads in the same order writeToParcel writes; changing one side without the other makes
	 * every later field read shifted data.
	 */
	FragmentState(Parcel in) {
		className = in.readString();
		arguments = in.readBundle(FragmentState.class.getClassLoader());
		tag = in.readString();
		rootId = in.readInt();
		containerId = in.readInt();
		index = in.readInt();
		savedState = in.readBundle(FragmentState.class.getClassLoader());
	}

	/** @return the rebuilt fragment, or null when its class cannot be instantiated. */
	AbstractFragment createFragment(BaseActivity activity) {
		try {
			// Needs a public no-argument constructor; a missing class, failed instantiation or a
			// class that is not an AbstractFragment ends in the catch and returns null.
			AbstractFragment fragment = (AbstractFragment) Class.forName(className).newInstance();
			if (arguments != null) {
				// Lets Parcelables inside the bundle be resolved with the fragment's class loader
				// when the bundle is unpacked.
				arguments.setClassLoader(fragment.getClass().getClassLoader());
				fragment.setArguments(arguments);
			}
			if (tag != null) {
				fragment.setTag(tag);
			}
			fragment.setRootId(rootId);
			fragment.setContainerId(containerId);
			fragment.setIndex(index);
			if (savedState != null) {
				savedState.setClassLoader(fragment.getClass().getClassLoader());
			}
			fragment.savedState = savedState;
			// The fragment gets a host only when both the activity and its fragment manager exist.
			if (activity != null && activity.getFragmentManagerCompat() != null) {
				fragment.setHost(activity.getFragmentManagerCompat());
			}
			return fragment;
		} catch (Exception e) {
			Log.w("FragmentState", "cannot restore " + className, e);
			return null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(className);
		dest.writeBundle(arguments);
		dest.writeString(tag);
		dest.writeInt(rootId);
		dest.writeInt(containerId);
		dest.writeInt(index);
		dest.writeBundle(savedState);
	}

	public static final Parcelable.Creator<FragmentState> CREATOR = new Parcelable.Creator<FragmentState>() {
		@Override
		public FragmentState createFromParcel(Parcel in) {
			return new FragmentState(in);
		}

		@Override
		public FragmentState[] newArray(int size) {
			return new FragmentState[size];
		}
	};

	/** The whole stack, bottom first. */
	static final class ContainerManagerState implements Parcelable {
		FragmentState[] states;

		ContainerManagerState() {
		}

		ContainerManagerState(Parcel in) {
			// A null array written by writeTypedArray reads back as null, so states may be null
			// after restore.
			states = in.createTypedArray(FragmentState.CREATOR);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeTypedArray(states, flags);
		}

		public static final Parcelable.Creator<ContainerManagerState> CREATOR = new Parcelable.Creator<ContainerManagerState>() {
			@Override
			public ContainerManagerState createFromParcel(Parcel in) {
				return new ContainerManagerState(in);
			}

			@Override
			public ContainerManagerState[] newArray(int size) {
				return new ContainerManagerState[size];
			}
		};
	}
}
