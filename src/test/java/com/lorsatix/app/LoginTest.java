package com.lorsatix.app;

import static org.junit.Assert.*;

import org.junit.Test;

public class LoginTest extends AppTest
{
	@Test
	public void onlineLoginOpensDashboard()
	{
		ChangeStatus cs = login();
		assertEquals("S1 - Tom Fixer", text(cs, R.id.tvSlsCode_Name));
	}
}
