/*
 * Contract for converting a DLP event of type T into the four V1 API models; every method except
 * readDlpStream also takes the caller's SbeSession.
 */
package com.torrotra.agent.dlp.transformer;

import com.torrotra.agent.api.model.V1DLPSignal;
import com.torrotra.agent.api.model.V1DLPStream;
import com.torrotra.agent.api.model.V1DLPViolation;
import com.torrotra.agent.api.model.V1DLPViolationMessage;
import com.torrotra.agent.user.session.SbeSession;

public interface DlpViolationV1Transformer<T extends Object> {

  V1DLPStream readDlpStream(T dlpResponse);

  V1DLPSignal readDlpSignal(SbeSession session, T dlpResponse);

  V1DLPViolation readDlpViolation(SbeSession session, T dlpResponse);

  V1DLPViolationMessage readDlpMessage(SbeSession session, T dlpResponse);
}
