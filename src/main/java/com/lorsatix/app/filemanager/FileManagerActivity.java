/*
 * Works as a file picker on external storage. The list opens at the storage root, a tapped folder
 * replaces the listing, and a tapped file ends the activity with RESULT_OK and the file's Uri as
 * the result data. browseTo refills the files list that the adapter shows and records
 * currentDirectory, which the row view needs to label the parent entry.
 */
package com.lorsatix.app.filemanager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatix.app.R;

/** Picks a file on external storage: folders open, a picked file is handed back as a Uri. */
public final class FileManagerActivity extends ListActivity
{
	private File currentDirectory;
	private final List<File> files = new ArrayList<File>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filelist);
		getListView().setEmptyView(findViewById(R.id.empty));
		setListAdapter(new ArrayAdapter<File>(this, R.layout.filelist_item, files)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.filelist_item, parent, false);
				File file = getItem(position);
				// Only row 0 can be the parent entry that browseTo adds, so a row counts as "up"
				// only when it is at position 0 and equals the current directory's parent.
				boolean isUp = file.equals(currentDirectory.getParentFile()) && position == 0;
				((TextView) row.findViewById(R.id.text)).setText(isUp ? getString(R.string.up_one_level) : file.getName());
				((ImageView) row.findViewById(R.id.icon)).setImageResource(file.isDirectory() ? R.drawable.ic_launcher_folder : R.drawable.icon_file);
				return row;
			}
		});
		browseTo(Environment.getExternalStorageDirectory());
	}

	private void browseTo(File directory)
	{
		currentDirectory = directory;
		((TextView) findViewById(R.id.directory_text)).setText(directory.getAbsolutePath());
		files.clear();
		// No up entry is added at the storage root or at a directory without a parent, so this
		// list never browses above the starting folder.
		if (directory.getParentFile() != null && !directory.equals(Environment.getExternalStorageDirectory()))
			files.add(directory.getParentFile());
		File[] children = directory.listFiles();
		// listFiles gives null when the directory can't be read, which leaves at most the up entry
		// in the list.
		if (children != null)
		{
			Arrays.sort(children);
			files.addAll(Arrays.asList(children));
		}
		((ArrayAdapter<?>) getListAdapter()).notifyDataSetChanged();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		File file = files.get(position);
		if (file.isDirectory())
			browseTo(file);
		else
		{
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			finish();
		}
	}
}
