package cn.egame.terminal.paysdk;

import java.util.Map;

/**
 * Stand-in for the Egame billing SDK's listener (see EgamePay).
 */
public interface EgamePayListener {
	void payCancel(Map params);

	void payFailed(Map params, int errorCode);

	void paySuccess(Map params);
}
