/*
 * Delivers a channel outcome on the UI thread. It first sends a report carrying currentItem (type
 * 1 for success, 2 for failure), then calls the shared callback, and does nothing when currentItem
 * or the callback is null.
 */
package com.obvelia.pay.channel;

import com.obvelia.pay.PayManager;

final class ChannelResultRunnable
  implements Runnable
{
  final BasePayChannel channel;

  ChannelResultRunnable(BasePayChannel target)
  {
    this.channel = target;
  }

  @Override
  public final void run()
  {
    if ((PayManager.currentItem == null) || (BasePayChannel.callback == null)) {
      return;
    }

    // Replacing null with "" keeps the contains check below and the report's deduct field
    // non-null.
    if (this.channel.resultCode == null) {
      this.channel.resultCode = "";
    }

    if (this.channel.success) {
      this.channel.reportTask = new ReportTask(this.channel.activity, 1, this.channel.resultCode, PayManager.currentItem);

      this.channel.reportTask.execute(new String[] { "" });

      BasePayChannel.callback.onPaySuccess(PayManager.currentItem);
    } else {
      this.channel.reportTask = new ReportTask(this.channel.activity, 2, this.channel.resultCode, PayManager.currentItem);

      this.channel.reportTask.execute(new String[] { "" });
      // A failure whose code contains "error_tpad_2100" is still sent as a type 2 report but is
      // passed to the caller as a success.
      if (this.channel.resultCode.contains("error_tpad_2100"))
        BasePayChannel.callback.onPaySuccess(PayManager.currentItem);
      else
        BasePayChannel.callback.onPayFailure(PayManager.currentItem);
    }
  }
}
