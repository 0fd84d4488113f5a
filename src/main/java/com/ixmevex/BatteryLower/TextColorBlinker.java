/*
 * Flashes the activity's eight option labels between grey and red, one colour change per run,
 * driven by the activity's shared blinkStep counter. Steps 0 to 4 alternate grey, red, grey, red,
 * grey, so the labels always end grey. The step after that cancels the activity's refreshTimer and
 * resets the counter. Because it sets view colours directly, each run has to execute on the thread
 * that owns those views.
 */
package com.ixmevex.BatteryLower;

import android.graphics.Color;

final class TextColorBlinker implements Runnable {
	final BlinkTask owner;

	TextColorBlinker(BlinkTask task) {
		owner = task;
	}

	@Override
	public final void run() {
		// blinkStep is shared state on the activity; each run reads it and advances it by one,
		// so the cycle resumes wherever the last run left it.
		if (owner.activity.blinkStep == 0) {
			owner.activity.blinkStep = 1;
			// Color.rgb(142, 153, 160) is the grey used at steps 0, 2 and 4; steps 1 and 3 use
			// red.
			owner.activity.option1Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option2Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option3Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option4Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option5Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option6Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option7Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option8Text.setTextColor(Color.rgb(142, 153, 160));
		} else if (owner.activity.blinkStep == 1) {
			owner.activity.blinkStep = 2;
			owner.activity.option1Text.setTextColor(Color.RED);
			owner.activity.option2Text.setTextColor(Color.RED);
			owner.activity.option3Text.setTextColor(Color.RED);
			owner.activity.option4Text.setTextColor(Color.RED);
			owner.activity.option5Text.setTextColor(Color.RED);
			owner.activity.option6Text.setTextColor(Color.RED);
			owner.activity.option7Text.setTextColor(Color.RED);
			owner.activity.option8Text.setTextColor(Color.RED);
		} else if (owner.activity.blinkStep == 2) {
			owner.activity.blinkStep = 3;
			owner.activity.option1Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option2Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option3Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option4Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option5Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option6Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option7Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option8Text.setTextColor(Color.rgb(142, 153, 160));
		} else if (owner.activity.blinkStep == 3) {
			owner.activity.blinkStep = 4;
			owner.activity.option1Text.setTextColor(Color.RED);
			owner.activity.option2Text.setTextColor(Color.RED);
			owner.activity.option3Text.setTextColor(Color.RED);
			owner.activity.option4Text.setTextColor(Color.RED);
			owner.activity.option5Text.setTextColor(Color.RED);
			owner.activity.option6Text.setTextColor(Color.RED);
			owner.activity.option7Text.setTextColor(Color.RED);
			owner.activity.option8Text.setTextColor(Color.RED);
		} else if (owner.activity.blinkStep == 4) {
			owner.activity.blinkStep = 5;
			owner.activity.option1Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option2Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option3Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option4Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option5Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option6Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option7Text.setTextColor(Color.rgb(142, 153, 160));
			owner.activity.option8Text.setTextColor(Color.rgb(142, 153, 160));
		} else {
			// Reached at step 5 or any value above 4. The timer is cancelled to end the cycle, and
			// resetting blinkStep to 0 makes the next cycle start from grey.
			owner.activity.refreshTimer.cancel();
			owner.activity.blinkStep = 0;
		}

	}
}
