/*
 * Pair of ints compared by value. The hash is the product, so (2, 3), (3, 2) and (1, 6) share a
 * hash while staying unequal.
 */
package com.jalnevio.ctrlmngr;

class CS_IntPair {
		public int m_a;
		public int m_b;

		public CS_IntPair(int a, int b) {
			m_a = a;
			m_b = b;
		}

		public boolean equals(Object obj) {
			CS_IntPair ip = (CS_IntPair) obj;
			return m_a == ip.m_a && m_b == ip.m_b;
		}

		public int hashCode() {
			return m_a * m_b;
		}
	}
