/*
 * Holds one host address with a priority and a thread-safe failure counter, and answers whether
 * the host can still be used. Callers add to the counter with incrementFailedTimes after each
 * failure and clear it with resetFailedTimes; isAvailable turns false once five failures are
 * recorded and stays false until a reset. isMainHost and isBrandHost first require a non-empty
 * host, then match the priority. Equality and hashing use only priority and host, so the failure
 * count and the upgrade flag never make two entries differ.
 */
package com.lanrato.riversdk.core.net.host.dr.model;

import com.lanrato.riversdk.common.utils.StringUtils;

import java.io.Serializable;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class HostInfo implements IHostInfo, Serializable {

    /**
     * Fixed version id, so serialized instances stay readable while the class layout matches.
     */
    private static final long serialVersionUID = 1392392289302930L;
    // 主机优先级，9代表主host，-1代表品牌Host
    private int hostPriority;
    // 主机地址
    private String host;
    // 主机失败次数
    private AtomicInteger failedTimes = new AtomicInteger();

    // 是否使用hostUpgrae
    private volatile boolean useHostUpgrae = true;

    public HostInfo(int hostPriority, String host) {
        this.hostPriority = hostPriority;
        this.host = host;
    }

    public boolean canUseHostUpgrae() {
        return useHostUpgrae;
    }

    public String getHost() {
        return host;
    }

    public int getHostPriority() {
        return hostPriority;
    }

    /**
     * 当前主机是否可用
     */
    public boolean isAvailable() {
        // Example: after five incrementFailedTimes calls the count is 5, 5 < 5 is false, so the
        // host reads as unavailable even with a non-empty address.
        return StringUtils.isNotEmpty(host) && failedTimes.get() < 5;
    }

    public boolean isBrandHost() {
        return isValidHost() && hostPriority == -1;
    }

    public boolean isMainHost() {
        return isValidHost() && hostPriority == 9;
    }

    public boolean isValidHost() {
        return StringUtils.isNotEmpty(host);
    }

    public void markHostUpgraeStatus(boolean canUseHostUpgrae) {
        useHostUpgrae = canUseHostUpgrae;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setHostPriority(int hostPriority) {
        this.hostPriority = hostPriority;
    }

    /**
     * 主机失败次数增加
     */
    public void incrementFailedTimes() {
        failedTimes.incrementAndGet();
    }

    /**
     * 主机失败次数
     */
    public int getFailedTimes() {
        return failedTimes.get();
    }

    /**
     * 重置主机失败次数
     */
    public void resetFailedTimes() {
        // Skips the write when the count is already zero; otherwise it is set back to 0 so
        // isAvailable can pass again.
        if (failedTimes.get() == 0) { // 已经是0
            return;
        }
        failedTimes.set(0);
    }

    @Override
    public String toString() {
        return "HostInfo{" +
                "hostPriority=" + hostPriority +
                ", host=" + host +
                '}';
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal entries land in the same hash
        // bucket.
        return Objects.hash(getHostPriority(), getHost());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HostInfo)) {
            return false;
        }
        HostInfo that = (HostInfo) o;
        // 优先级和host都要一样
        if (Objects.equals(getHost(), that.getHost()) &&
                getHostPriority() == that.getHostPriority()) {
            return true;
        }
        return false;
    }
}
