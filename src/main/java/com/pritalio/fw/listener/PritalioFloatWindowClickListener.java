/*
 * Float window callbacks: announce, share, exchange, question, and a plain click.
 */
package com.pritalio.fw.listener;

public interface PritalioFloatWindowClickListener {

	void onClickedAnnounce();

	void onClickedShare();

	void onClickedExchange();

	void onClickedAskQuestion();

	void onClicked();
}
