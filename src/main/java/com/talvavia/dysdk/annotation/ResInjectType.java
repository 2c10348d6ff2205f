/*
 * Kinds of resource a ResInject field can receive; only VIEW exists.
 */
package com.talvavia.dysdk.annotation;

public enum ResInjectType {
    VIEW
}
