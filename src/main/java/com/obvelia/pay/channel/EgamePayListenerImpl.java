/*
 * Maps Egame SDK outcomes. A success goes to notifyResult(true). A cancel or failure goes to tpad
 * through payByChannel(1, ...) when channelType is 9, and otherwise becomes a failure code such as
 * "error_ayx_cancel", or "error_ayx_123" for error code 123.
 */
package com.obvelia.pay.channel;

import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.Map;

final class EgamePayListenerImpl
  implements EgamePayListener
{
  final EgamePayChannel channel;

  EgamePayListenerImpl(EgamePayChannel channel)
  {
    this.channel = channel;
  }

  @Override
  @SuppressWarnings("rawtypes")
public final void payCancel(Map result)
  {
	  // On fallback this channel never calls notifyResult; the tpad channel delivers the final
	  // result instead.
	  if (PayChannelType.channelType == 9) {
		  // 失败时改用tpad计费
		  channel.payManager.payByChannel(1, "cancel", EgamePayChannel.callback);
	  } else {
		  this.channel.notifyResult(false, "error_ayx_cancel");
	  }
  }

  @Override
  @SuppressWarnings("rawtypes")
public final void payFailed(Map result, int errorCode)
  {
	  if (PayChannelType.channelType == 9) {
		  // 失败时改用tpad计费
		  channel.payManager.payByChannel(1, errorCode + "", EgamePayChannel.callback);
	  } else {
		  this.channel.notifyResult(false, "error_ayx_" + errorCode);
	  }
  }

  @Override
  @SuppressWarnings("rawtypes")
public final void paySuccess(Map result)
  {
    this.channel.notifyResult(true, "success_ayx");
  }
}
