package obsatra;

import java.util.TimerTask;

final class TickTask extends TimerTask 
{
	private final MarqueeText ticker;

	TickTask(MarqueeText marquee) 
	{
		this.ticker = marquee;
	}

	public final void run() 
	{
		// Advances the number of visible letters, wrapping back to zero
		// With maxIndex 5 the count runs 0, 1, 2, 3, 4, 5 and then back to 0.
		ticker.visibleCount = (ticker.visibleCount + 1) % (ticker.maxIndex + 1);
	}
}
