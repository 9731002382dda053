/*
 * Links edits on a YonghuLM to push state. apply reads each listed field by reflection, compares
 * it with the snapshot and calls onPropertyChange for each difference. It then saves through
 * YonghuStorage.
 */
package com.fenrinor.blueantique.domain;

import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.logicmodel.YonghuLM;
import com.fenrinor.blueantique.storage.YonghuStorage;

/**
 * Snapshots listed fields at construction and after each saved change; apply() acts only on
 * those changed since the last snapshot.
 */
public class UserSettingsApplier {
	private YonghuLM targetYonghu;
	private YonghuLM backupYonghu;
	private String[] properties;
	
	public UserSettingsApplier(YonghuLM yonghu) {
		targetYonghu = yonghu;
		backupYonghu = UserSettingsApplier.createBackup(yonghu);
		
		// Each name must match a public YonghuLM field exactly, including the isPushEnbled
		// spelling, because getField looks it up by name. Adding a name also requires copying that
		// field in createBackup.
		properties = new String[]{ "isPushEnbled" };
	}
	
	private static YonghuLM createBackup(YonghuLM yonghu) {
		YonghuLM result = new YonghuLM();
		result.isPushEnbled = yonghu.isPushEnbled;
		return result;
	}
	
	public void apply() {
		boolean isChanged = false;
		// A reflection error, or a null current value, ends the loop silently. Changes found
		// before that point are still saved.
		try {
			for (String name : properties) {
				Object current = targetYonghu.getClass().getField(name).get(targetYonghu);
				Object backup = backupYonghu.getClass().getField(name).get(backupYonghu);
				if (!current.equals(backup)) {
					onPropertyChange(name, current);
					isChanged = true;
				}
			}
		} catch (Exception ex) {
		}
		if (isChanged) {
			YonghuStorage.saveYonghu(targetYonghu);
			// The snapshot is taken again after saving, so a second apply with no further edits
			// does nothing.
			backupYonghu = UserSettingsApplier.createBackup(targetYonghu);
		}
	}
	
	private void onPropertyChange(String name, Object newValue) {
		String isPushEnabledPropertyName = "isPushEnbled";
		if (StringHelper.equals(name, isPushEnabledPropertyName)) {
			// The value is unboxed as Boolean. Enabling passes yonghuming as the push alias.
			if ((Boolean)newValue) {
				Functions.enablePush(targetYonghu.yonghuming);
			} else {
				Functions.disablePush();
			}
		}
	}
}
