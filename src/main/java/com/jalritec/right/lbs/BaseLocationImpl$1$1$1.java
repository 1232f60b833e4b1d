/*
 * Runnable that the bind-waiting thread posts to the main looper; it then requests a location with
 * the original listener and needWait.
 */
package com.jalritec.right.lbs;

class BaseLocationImpl$1$1$1 implements Runnable {
								final BaseLocationImpl$1$1 parent;

								BaseLocationImpl$1$1$1(BaseLocationImpl$1$1 owner) {
									this.parent = owner;
								}

								public void run() {
									parent.outer.owner.requestLocation(false, parent.outer.listener, parent.outer.needWait);
								}

							}
