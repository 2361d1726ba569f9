package com.taltavik.entities;

import static org.junit.Assert.assertEquals;

import com.taltavik.GameRunner;

import org.junit.Test;

public class MainMenuTest {

	@Test
	public void logoLeadsToTheMainMenu() {
		GameRunner runner = GameRunner.start();
		runner.waitForScreen(501, 15000);
		assertEquals(501, runner.screen().stateId);
	}
}
