/*
 * A serializable record of five int settings, each starting from a default and changed only
 * through its setter. The totals and the update number also have getters, so other code reads them
 * from whichever copy is current: the restored one or the one an update replaced it with.
 */
package com.datastructure;

import java.io.Serializable;

/**
 * The image counts and update number from the update server. Common writes it to lifeQuotes.bin.
 * The defaults stand until the first update, so the totals must stay positive.
 */
public class LifeQuotesInfo implements Serializable {
	/**
	 * Fixed at 1 so that a saved copy still deserializes after compatible changes to the class; a
	 * different value would make old saved files fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int lifeQuotesLatest = 10;
	private int lifeQuoetstotal = 10;
	private int inspirationalLatest = 6;
	private int inspirationaltotal = 6;
	private int updateNumber = 1;

	public int getUpdateNumber() {
		return updateNumber;
	}

	public void setUpdateNumber(int updateNumber) {
		this.updateNumber = updateNumber;
	}

	public int getLifeQuoetstotal() {
		return lifeQuoetstotal;
	}

	public void setLifeQuoetstotal(int lifeQuoetstotal) {
		this.lifeQuoetstotal = lifeQuoetstotal;
	}

	public int getInspirationaltotal() {
		return inspirationaltotal;
	}

	public void setInspirationaltotal(int inspirationaltotal) {
		this.inspirationaltotal = inspirationaltotal;
	}

	public void setLifeQuotesLatest(int lifeQuotesLatest) {
		this.lifeQuotesLatest = lifeQuotesLatest;
	}

	public void setInspirationalLatest(int inspirationalLatest) {
		this.inspirationalLatest = inspirationalLatest;
	}
}
