package com.lorsatix.app;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.EditText;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void loginStarts() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		assertNotNull(login.findViewById(R.id.etUserId));
		assertTrue(login.findViewById(R.id.etUserId) instanceof EditText);
	}
}
