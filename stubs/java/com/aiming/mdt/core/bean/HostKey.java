package com.aiming.mdt.core.bean;

// Stand-in for the SDK's host keys: the names of the hosts in the config.
public enum HostKey {
    TK
}
