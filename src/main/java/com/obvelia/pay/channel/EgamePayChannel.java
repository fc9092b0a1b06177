/*
 * Egame billing. The SDK is initialised on construction, and pay sends payReserved3 of the current
 * item as the tool alias and payName as the description, with EgamePayListenerImpl mapping the
 * outcome.
 */
package com.obvelia.pay.channel;

import android.app.Activity;

import cn.egame.terminal.paysdk.EgamePay;

import com.obvelia.pay.PayManager;

import java.util.HashMap;

public final class EgamePayChannel extends BasePayChannel
{
  private Activity activity;
  PayManager payManager;
  
  public EgamePayChannel(PayManager manager, Activity activity)
  {
    super(activity);
    this.activity = activity;
    this.payManager = manager;
    EgamePay.init(activity);
  }

  public final void pay(PayCallback payCallback)
  {
    // Stored before the SDK call, since the listener's fallback and the runnable read it from the
    // static field.
    callback = payCallback;
    HashMap params = new HashMap();
    params.put("toolsAlias", PayManager.currentItem.payReserved3);
    params.put("toolsDesc", PayManager.currentItem.payName);  	
    EgamePay.pay(this.activity, params, new EgamePayListenerImpl(this));
  }
}
