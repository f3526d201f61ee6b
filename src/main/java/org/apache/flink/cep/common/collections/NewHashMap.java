/*
 * HashMap subclass with no members of its own; it behaves exactly like HashMap.
 */
package org.apache.flink.cep.common.collections;

import java.util.HashMap;

public class NewHashMap<K, V> extends HashMap<K, V> {}
