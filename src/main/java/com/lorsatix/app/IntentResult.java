package com.lorsatix.app;

/** The text a barcode scan gave back. */
public final class IntentResult
{
	private final String contents;

	IntentResult(String contents)
	{
		this.contents = contents;
	}

	public String getContents()
	{
		return contents;
	}
}
