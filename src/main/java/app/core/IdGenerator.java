/*
 * Builds string IDs by joining a random prefix, the current time in milliseconds, a rolling
 * four-digit sequence and five fresh random characters. The prefix and counter are static and
 * shared by all callers. The counter advances without locks, so concurrent callers get distinct
 * sequence values within one cycle.
 */
package app.core;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成唯一ID：随机前缀 + 时间戳 + 循环序号 + 随机串
 */
public class IdGenerator {


    /**
     * Starts at 1000, so the first call returns 1001.
     */
    private static AtomicInteger counter = new AtomicInteger(1000);

    /**
     * Eight alphanumeric characters, chosen once when the class loads.
     */
    private static String prefix = randomString(8);

    private static int nextSequence() {
        do {
            int current = counter.get();
            // Wraps around: 9000 becomes 9001 and 9001 becomes 1000, so values stay within
            // 1000..9001.
            int newValue = (current > 9000) ? 1000 : current + 1;
            // compareAndSet fails if another thread changed the counter after get. The loop then
            // reads it again and retries.
            if (counter.compareAndSet(current, newValue)) {
                return newValue;
            }
        } while (true);
    }


    public static String generate() {
        return format(prefix, System.currentTimeMillis(), nextSequence());
    }


    private static String randomString(int count) {
        // A new Random is created on each call.
        Random random = new Random();
        String sources = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder wordBuilder = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            wordBuilder.append(sources.charAt(random.nextInt(sources.length())));
        }
        return wordBuilder.toString();
    }


    private static String format(String prefix, long millisecond, int sequence) {
        StringBuilder builder = new StringBuilder(32);
        builder.append(prefix);
        builder.append(millisecond);
        builder.append(sequence);
        builder.append(randomString(5));
        return builder.toString();
    }

}
