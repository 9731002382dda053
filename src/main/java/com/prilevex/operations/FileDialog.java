/*
 * Lets the user walk the file system from a start folder and pick one file, then returns that
 * file's path to the caller. onCreate wires up the select button and opens START_PATH, or the root
 * when START_PATH is absent. openFolder lists a folder's entries, sorted, into the list and keeps
 * the same array in files. onListItemClick uses the tapped position as an index into that array:
 * it enters a folder or records a file as the selection. Only a selected file ends the activity.
 */
package com.prilevex.operations;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.prilevex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** 浏览文件夹并选择一个文件，结果以 RESULT_PATH 返回 */
public class FileDialog extends ListActivity
{
	private static final String ITEM_KEY = "key";
	private static final String ITEM_IMAGE = "image";

	private File[] files;
	private String selectedFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_dialog_main);
		findViewById(R.id.fdButtonSelect).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The button does nothing until a file is picked in the current folder, because
				// opening a folder clears the selection.
				if (selectedFilePath != null)
				{
					setResult(RESULT_OK, new Intent().putExtra("RESULT_PATH", selectedFilePath));
					finish();
				}
			}
		});
		String startPath = getIntent().getStringExtra("START_PATH");
		openFolder(new File(startPath == null ? "/" : startPath));
	}

	private void openFolder(File folder)
	{
		File[] children = folder.listFiles();
		// listFiles gives null for an unreadable path or one that is not a folder; the previous
		// listing, files and selection then stay as they were.
		if (children == null)
		{
			new AlertDialog.Builder(this).setTitle(getString(R.string.cant_read_folder)).setPositiveButton("OK", null).show();
			return;
		}
		// The rows below are built from this same sorted array, so a row's list position is also
		// its index in files.
		Arrays.sort(children);
		files = children;
		selectedFilePath = null;
		((TextView) findViewById(R.id.path)).setText(getString(R.string.location) + ": " + folder.getPath());

		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (File file : children)
		{
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put(ITEM_KEY, file.getName());
			row.put(ITEM_IMAGE, file.isDirectory() ? R.drawable.folder : R.drawable.file);
			rows.add(row);
		}
		setListAdapter(new SimpleAdapter(this, rows, R.layout.file_dialog_row, new String[] { ITEM_KEY, ITEM_IMAGE }, new int[] { R.id.fdrowtext, R.id.fdrowimage }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// position is valid for files because openFolder built the rows in the order of that
		// array.
		File file = files[position];
		if (file.isDirectory())
		{
			openFolder(file);
		}
		else
		{
			selectedFilePath = file.getPath();
			v.setSelected(true);
		}
	}
}
