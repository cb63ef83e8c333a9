package com.lanrato.riversdk.core.net.host.dr.model;

/** Marker for a host descriptor of the host-failover logic (implemented by HostInfo). */
public interface IHostInfo {
}
