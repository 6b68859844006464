/*
 * Keeps the best score for each of 10 stages in one record-store record, written as ten ints
 * through DataOutputStream (40 bytes) in record 1. A value of -1 marks a locked stage; stage 0
 * starts at 0 and the rest start at -1. getInstance loads or creates the record on first use, and
 * recordScore updates the array and rewrites the record. The store is closed after each of these.
 */
package com.valroto.home;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GameEngine;

public final class SaveData {
	private String storeName;
	private RecordStore store;
	private int[] stars;

	private static SaveData instance = null;

	private SaveData() {
		stars = new int[10];
		stars[1] = -1;
		stars[2] = -1;
		stars[3] = -1;
		stars[4] = -1;
		stars[5] = -1;
		stars[6] = -1;
		stars[7] = -1;
		stars[8] = -1;
		stars[9] = -1;
		storeName = GameEngine.getInstance().getStoreName();
		store = null;
	}

	private void openStore() {
		// A store name shorter than 2 characters is rejected with an exception before any open.
		// Open failures are only printed and leave store null.
		if (storeName == null || storeName.length() < 2) {
			throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
		} else {
			try {
				if (store != null)
					return;
				store = RecordStore.openRecordStore(storeName, true);

			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}

		}
	}

	private void closeStore() {
		if (store != null)
			try {
				store.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		store = null;
	}

	private RecordStore getStore() {
		if (store == null)
			openStore();
		return store;
	}

	public static SaveData getInstance() {

		if (instance == null) {
			instance = new SaveData();
			instance.openStore();
			try {
				// An empty store gets the defaults as its first record, which the record store
				// numbers 1, the id that is later read and overwritten.
				if (instance.getStore().getNumRecords() == 0) {
					instance.writeRecord(true);
				} else {
					instance.stars = decodeInts(instance.getStore()
							.getRecord(1));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				instance.closeStore();
			}
		}
		return instance;
	}

	private void writeRecord(boolean newRecord) {
		openStore();
		if (store == null)
			return;
		try {
			if (newRecord) {
				byte[] ds = encodeInts(stars);
				store.addRecord(ds, 0, ds.length);
			} else {
				byte[] ds = encodeInts(stars);
				store.setRecord(1, ds, 0, ds.length);
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	private static byte[] encodeInts(int[] items) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		for (int i = 0; i < items.length; i++) {
			try {
				dos.writeInt(items[i]);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return baos.toByteArray();
	}

	private static int[] decodeInts(byte[] ins) {
		// Trailing bytes beyond a multiple of 4 are ignored, and a read error leaves the remaining
		// entries at 0.
		int[] out = new int[ins.length / 4];
		ByteArrayInputStream bais = new ByteArrayInputStream(ins);
		DataInputStream dis = new DataInputStream(bais);

		try {
			for (int i = 0; i < out.length; i++) {
				out[i] = dis.readInt();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;
	}

	public final void recordScore(final int stage, final int score) {
		// Keeps the highest score and unlocks the next stage. For example, recordScore(2, 3) with
		// stars[2] = 0 and stars[3] = -1 leaves 3 and 0. Stage 9 has no next stage.
		if (stars[stage] < score) {
			stars[stage] = score;
		}
		if (stage < stars.length - 1) {
			if (stars[stage + 1] == -1) {
				stars[stage + 1] = 0;
			}
		}
		writeRecord(false);
		closeStore();
	}

	/**
	 * Returns the live array, so changes made through it are saved by the next recordScore.
	 */
	public final int[] getStars() {
		return stars;
	}
}
