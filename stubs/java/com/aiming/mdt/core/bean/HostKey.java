// Stand-in for the SDK's host keys: the names of the hosts in the config.
package com.aiming.mdt.core.bean;

public enum HostKey {
    TK
}
