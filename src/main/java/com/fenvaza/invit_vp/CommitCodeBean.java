/*
 * Response model for an invite-code submission. InviteControl forwards data.relations to
 * InvitedIntoActivity and, when data is null, opens that screen without it.
 */
package com.fenvaza.invit_vp;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

public class CommitCodeBean extends BaseBean {
	private CommitCodeDetail data;

	public CommitCodeDetail getData() {
		return data;
	}

	public void setData(CommitCodeDetail data) {
		this.data = data;
	}

	public class CommitCodeDetail {
		private int is_success;
		/**
		 * May be null when the response omits it, and it is forwarded as-is.
		 */
		private ArrayList<Integer> relations;

		public int getIs_success() {
			return is_success;
		}

		public void setIs_success(int is_success) {
			this.is_success = is_success;
		}

		public ArrayList<Integer> getRelations() {
			return relations;
		}

		public void setRelations(ArrayList<Integer> relations) {
			this.relations = relations;
		}
	}
}
