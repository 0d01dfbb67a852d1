/*
 * Holds a pair of (rating, area, sector) triples as a lookup key for correlation values. Equality
 * and hashing compare the six fields position by position, so a key and its swapped form are
 * different map keys. The match method, by contrast, accepts either order. GestoreCorrelazioni
 * builds these keys from CSV rows and from queries, and on a miss it retries with the two triples
 * swapped.
 */
package eltavan.riskEngine.diversificazione.configurazione;

class CorrelazioneKey {

		private String rating1;
		private String area1;
		private String settore1;

		private String rating2;
		private String area2;
		private String settore2;

		public CorrelazioneKey(String rating1, String area1, String settore1, String rating2,
				String area2, String settore2) {
			super();
			this.rating1 = rating1;
			this.area1 = area1;
			this.settore1 = settore1;
			this.rating2 = rating2;
			this.area2 = area2;
			this.settore2 = settore2;
		}

		/**
		 * Returns true when the arguments equal this key either in the same order or crossed, with
		 * the first triple against the second and the second against the first. For example, key
		 * (A,X,S,B,Y,T) matches both (A,X,S,B,Y,T) and (B,Y,T,A,X,S). Each test calls equals on
		 * this key's own fields, so those fields must be non-null, while null arguments simply
		 * fail to match.
		 */
		public boolean match(String rating1, String area1, String settore1, String rating2, String area2, String settore2){
			boolean ret=false;

			boolean unouno = this.rating1.equals(rating1) && this.area1.equals(area1) && this.settore1.equals(settore1);
			boolean duedue = this.rating2.equals(rating2) && this.area2.equals(area2) && this.settore2.equals(settore2);
			boolean unodue = this.rating1.equals(rating2) && this.area1.equals(area2) && this.settore1.equals(settore2);
			boolean dueuno = this.rating2.equals(rating1) && this.area2.equals(area1) && this.settore2.equals(settore1);

			if(unouno && duedue){
				ret=true;
			}else if(unodue && dueuno){
				ret=true;
			}

			return ret;
		}

		public CorrelazioneKey getDefaultKey() {
			return null;
		}
		@Override
		public String toString() {
			// Joins the six fields with commas in constructor order; a null field prints as the
			// text null.
			return "" + rating1 + "," + area1 + "," + settore1 + "," + rating2
					+ "," + area2 + "," + settore2;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((area1 == null) ? 0 : area1.hashCode());
			result = prime * result + ((area2 == null) ? 0 : area2.hashCode());
			result = prime * result
					+ ((rating1 == null) ? 0 : rating1.hashCode());
			result = prime * result
					+ ((rating2 == null) ? 0 : rating2.hashCode());
			result = prime * result
					+ ((settore1 == null) ? 0 : settore1.hashCode());
			result = prime * result
					+ ((settore2 == null) ? 0 : settore2.hashCode());
			return result;
		}
		public String getRating1() {
			return rating1;
		}
		/**
		 * The setters change fields that hashCode and equals read, so a key altered after being
		 * put into a HashMap can no longer be found there.
		 */
		public void setRating1(String rating1) {
			this.rating1 = rating1;
		}
		public String getArea1() {
			return area1;
		}
		public void setArea1(String area1) {
			this.area1 = area1;
		}
		public String getSettore1() {
			return settore1;
		}
		public void setSettore1(String settore1) {
			this.settore1 = settore1;
		}
		public String getRating2() {
			return rating2;
		}
		public void setRating2(String rating2) {
			this.rating2 = rating2;
		}
		public String getArea2() {
			return area2;
		}
		public void setArea2(String area2) {
			this.area2 = area2;
		}
		public String getSettore2() {
			return settore2;
		}
		public void setSettore2(String settore2) {
			this.settore2 = settore2;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			CorrelazioneKey other = (CorrelazioneKey) obj;
			if (area1 == null) {
				if (other.area1 != null)
					return false;
			} else if (!area1.equals(other.area1))
				return false;
			if (area2 == null) {
				if (other.area2 != null)
					return false;
			} else if (!area2.equals(other.area2))
				return false;
			if (rating1 == null) {
				if (other.rating1 != null)
					return false;
			} else if (!rating1.equals(other.rating1))
				return false;
			if (rating2 == null) {
				if (other.rating2 != null)
					return false;
			} else if (!rating2.equals(other.rating2))
				return false;
			if (settore1 == null) {
				if (other.settore1 != null)
					return false;
			} else if (!settore1.equals(other.settore1))
				return false;
			if (settore2 == null) {
				if (other.settore2 != null)
					return false;
			} else if (!settore2.equals(other.settore2))
				return false;
			return true;
		}


	}
