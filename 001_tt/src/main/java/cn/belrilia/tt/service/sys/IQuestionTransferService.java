/*
 * Declares how a message is queued for handling after a delay.
 */
package cn.belrilia.tt.service.sys;

public interface IQuestionTransferService {

    void addMessage(String message, long delay);

}
