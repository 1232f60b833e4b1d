package com.jalritec.right.lbs;

import com.jalritec.right.utils.Methods;

/**
 * Waits off the main thread because onServiceConnected, which calls notifyAll, is delivered on the
 * main thread.
 */
class BaseLocationImpl$1$1 extends Thread {
						final BaseLocationImpl$1 outer;

						BaseLocationImpl$1$1(BaseLocationImpl$1 owner) {
							super();
							this.outer = owner;
						}

						public void run() {
							try {
								if(outer.owner.locationService == null){
									Methods.logInfo((Object) null, "===waitting for bind service========");
									synchronized (outer.owner.lock) { 
										// Waits only if the service is still unbound while the
										// lock is held. If interrupted, the request is posted
										// anyway.
										if (outer.owner.locationService == null) {
											outer.owner.lock.wait();
										}
									}
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							outer.owner.mainHandler.post(new BaseLocationImpl$1$1$1(this));
						}
					}
