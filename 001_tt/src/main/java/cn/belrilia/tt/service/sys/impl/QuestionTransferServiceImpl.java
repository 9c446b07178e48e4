/*
 * Reassigns expert questions that stay unanswered past a delay. addMessage puts a question-record
 * id into a Redisson delayed queue, which moves it to the blocking queue once the delay ends. One
 * consumer thread, started in init, takes each id and checks the record: it must still be valid,
 * current, waiting for an answer and held by a non-system expert. It then transfers the question,
 * matches a new expert and sets the receiver in one transaction. A failed transfer is requeued a
 * minute later, and shutdown stops the thread and destroys the delayed queue.
 */
package cn.belrilia.tt.service.sys.impl;

import cn.belrilia.tt.constants.SpecialistConstants;
import cn.belrilia.tt.entity.SpecialistQuestionRecord;
import cn.belrilia.tt.entity.SpecialistQuickQuestion;
import cn.belrilia.tt.enums.SpecialistQuestionStatusEnum;
import cn.belrilia.tt.service.sys.IQuestionTransferService;
import cn.belrilia.tt.service.tt.ISpecialistQuestionRecordService;
import cn.belrilia.tt.service.tt.ISpecialistQuickQuestionService;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.redisson.api.RBlockingQueue;
import org.redisson.api.RDelayedQueue;
import org.redisson.api.RedissonClient;
import org.redisson.client.RedisException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

@Service
public class QuestionTransferServiceImpl implements IQuestionTransferService {

    /**
     * Names the Redis list that backs both queues; any client using the same name on the same
     * server shares its messages.
     */
    private static final String TRANSFER_QUEUE_NAME = "transferQueue";

    @Autowired
    private RedissonClient redissonClient;

    private RBlockingQueue<String> blockingQueue;
    /**
     * Both queues are set only in init, which must run before addMessage.
     */
    private RDelayedQueue<String> delayedQueue;

    @Autowired
    private ISpecialistQuestionRecordService questionRecordService;
    @Autowired
    private ISpecialistQuickQuestionService questionService;

    @Autowired
    private DataSourceTransactionManager transactionManager;

    /**
     * Volatile so that the consumer thread sees the false written by shutdown.
     */
    private volatile boolean running = true;

    private ExecutorService consumer;

    @PostConstruct
    public void init() {
        this.blockingQueue = redissonClient.getBlockingQueue(TRANSFER_QUEUE_NAME);
        // The delayed queue moves each message into blockingQueue when its delay ends, so it must
        // wrap that same queue.
        this.delayedQueue = redissonClient.getDelayedQueue(blockingQueue);

        // A single consumer thread runs here. Its loop ends on the shutdown flag or on interruption;
        // a RedisException while running is waited out.
        consumer = Executors.newSingleThreadExecutor();
        consumer.submit(this::processMessages);
    }

    @PreDestroy
    public void shutdown() {
        // The consumer checks this flag between messages; shutdownNow interrupts a thread blocked
        // in take().
        running = false;
        if (consumer != null) {
            consumer.shutdownNow();
        }
        if (delayedQueue != null) {
            delayedQueue.destroy();
        }
    }

    /**
     * A message is expected to be a question-record id written as a decimal number, because the
     * consumer parses it as a long.
     */
    @Override
    public void addMessage(String message, long delay) {
        // 延迟单位为毫秒
        delayedQueue.offer(message, delay, TimeUnit.MILLISECONDS);
    }

    public void processMessages() {
        while (running) {
            try {
                String message = blockingQueue.take();
                if (message == null) {
                    // Guards against a null take result by waiting a second instead of looking up
                    // a record.
                    TimeUnit.SECONDS.sleep(1);
                    continue;
                }
                // A non-numeric message makes Long.valueOf throw; the generic catch below prints
                // the trace and goes on to the next message.
                SpecialistQuestionRecord record = questionRecordService.getById(Long.valueOf(message));
                // Skips records that are missing, invalid or marked as history, so a question that
                // has already moved on is left alone.
                if (record == null || !record.getIsValid() || record.getIsHistory()) {
                    continue;
                }
                // 判断是否转移，规则为待回答且有对方接收专家id，排除系统账号
                if (Objects.equals(SpecialistQuestionStatusEnum.WAIT_RESPONSE.getKey(), record.getQuestionStatus())
                        && record.getReceiveSpecialistId() != null
                        && !record.getReceiveSpecialistId().equals(SpecialistConstants.SYS_SPECIALIST_ID)) {
                    SpecialistQuickQuestion question = questionService.getById(record.getQuestionId());
                    if (question == null) {
                        continue;
                    }
                    // 构造转移参数
                    SpecialistQuestionRecord newRecord = new SpecialistQuestionRecord();
                    newRecord.setQuestionId(record.getQuestionId());
                    // Fixed type codes mark each record this consumer creates; the transferring
                    // expert is the one who currently holds the question.
                    newRecord.setTransferType(2);
                    newRecord.setReasonType(3);
                    newRecord.setSpecialistFieldType(record.getSpecialistFieldType());
                    newRecord.setTransferSpecialistId(record.getReceiveSpecialistId());

                    // 转移在一个事务中完成；失败时回滚，消息稍后重新投递
                    TransactionStatus status = transactionManager.getTransaction(new DefaultTransactionDefinition());
                    try {
                        // 转移问题
                        questionRecordService.transferQuestion(newRecord, null);
                        // 转移问题后，匹配新的专家id
                        Long expertId = questionService.transferAndMatchExpertId(newRecord);
                        // 设置 接收人
                        questionRecordService.setReceiveSpecialist(question.getId(), null, expertId, null);
                        // Committing only after all three steps keeps the transfer, the new expert
                        // match and the receiver update together.
                        transactionManager.commit(status);
                    } catch (RuntimeException e) {
                        transactionManager.rollback(status);
                        e.printStackTrace();
                        // The same id goes back through the delayed queue, so a failing transfer
                        // is retried every minute for as long as it keeps failing.
                        delayedQueue.offer(message, 1, TimeUnit.MINUTES);
                    }
                }
            } catch (RedisException e) {
                // At shutdown the consumer ends; while running it waits a second and takes again.
                System.err.println("Redisson连接失败或关闭：" + e.getMessage());
                if (!running) {
                    break;
                }
                LockSupport.parkNanos(TimeUnit.SECONDS.toNanos(1));
            } catch (InterruptedException ie) {
                // Restores the interrupt flag before leaving the loop, so the executor sees the
                // thread as interrupted.
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                // Any other failure only prints the trace. The message has already been taken and
                // is not retried; a failed transfer itself is put back above.
                e.printStackTrace();
            }
        }
    }

}
