/*
 * Stand-in for HoloEverywhere (com.WazaBe.HoloEverywhere), which no package registry serves:
 * a SherlockFragment whose onCreateView takes the HoloEverywhere LayoutInflater.
 */
package com.WazaBe.HoloEverywhere.sherlock;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.WazaBe.HoloEverywhere.LayoutInflater;
import com.actionbarsherlock.app.SherlockFragment;

/**
 * Casts the inflater that onCreateView receives to the HoloEverywhere LayoutInflater, and hands
 * inflater and service lookups to the hosting activity.
 */
public class SFragment extends SherlockFragment {
	@Override
	public final View onCreateView(android.view.LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return onCreateView((LayoutInflater) inflater, container, savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public LayoutInflater getLayoutInflater() {
		return (LayoutInflater) getActivity().getLayoutInflater();
	}

	public Object getSystemService(String name) {
		return getActivity().getSystemService(name);
	}

	public SActivity getSupportActivity() {
		return (SActivity) getActivity();
	}
}
