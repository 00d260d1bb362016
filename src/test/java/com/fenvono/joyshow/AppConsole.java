package com.fenvono.joyshow;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start command: the app on Robolectric, driven by commands from standard input, the screen
 * printed after each. Commands: tap ID|TEXT, type ID TEXT, item ID N, row LIST N ID|TEXT, long ID [N],
 * scroll ID, pull ID, back, wait SECONDS, wifi SSID, quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public class AppConsole {

	public static void main(String[] args) {
		System.exit(new JUnitCore().run(AppConsole.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void console() throws Exception {
		Phone phone = new Phone();
		System.out.println("stand-in server: " + Phone.server().url() + ", camera: " + Phone.camera().ssid());
		phone.launch();
		System.out.print(phone.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+", 3);
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			try {
				switch (w[0]) {
				case "quit":
					return;
				case "tap":
					phone.tap(line.trim().substring(4).trim());
					break;
				case "type":
					phone.type(w[1], w.length > 2 ? w[2] : "");
					break;
				case "item":
					phone.item(w[1], Integer.parseInt(w[2]));
					break;
				case "row":
					String[] r = line.trim().split("\\s+", 4);
					phone.tapInRow(r[1], Integer.parseInt(r[2]), r[3]);
					break;
				case "scroll":
					phone.scroll(w[1]);
					break;
				case "pull":
					phone.pull(w[1]);
					break;
				case "long":
					phone.longPress(w[1], w.length > 2 ? Integer.valueOf(w[2]) : null);
					break;
				case "back":
					phone.back();
					break;
				case "wait":
					phone.waitSeconds(Double.parseDouble(w[1]));
					break;
				case "launch":
					phone.launch();
					break;
				case "wifi":
					phone.joinWifi(w[1], true);
					break;
				default:
					System.out.println("unknown command");
				}
			} catch (RuntimeException e) {
				System.out.println("error: " + e);
			}
			System.out.print(phone.screen());
		}
	}
}
