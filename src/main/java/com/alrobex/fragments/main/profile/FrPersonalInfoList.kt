/*
 * Shows a titled single-choice list of SocialInfoType items and returns the chosen index to the
 * target fragment. newInstance packs the title, the starting selection and the items into the
 * arguments bundle. onCreate reads the starting selection, and onViewCreated builds the list,
 * giving the adapter a callback that writes selectedItem back. The save button stays disabled
 * while selectedItem is -1. Pressing it sends the index under SELECTED_ITEM with RESULT_OK and
 * closes the fragment.
 */
package com.alrobex.fragments.main.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrobex.adapters.decorators.ListDecorator
import com.alrobex.adapters.main.profile.AdPersonalInfoList
import com.alrobex.dating.R
import com.alrobex.fragments.FrBase
import com.alrobex.models.SocialInfoType
import com.alrobex.ui.views.Toolbar

class FrPersonalInfoList : FrBase() {

	private val title: String by lazy { arguments!!.getString(TITLE) }
	private val items: ArrayList<SocialInfoType> by lazy { arguments!!.getParcelableArrayList<SocialInfoType>(ITEMS)!! }

	/**
	 * -1 means nothing is chosen; the setter keeps the save button's enabled state in step, and it
	 * does nothing to the button while no view exists.
	 */
	private var selectedItem: Int = -1
		private set(value) {
			field = value
			view?.findViewById<Button>(R.id.save)?.isEnabled = value != -1
		}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Runs before the view exists, so the setter finds no button here; onViewCreated sets the
		// button state itself.
		selectedItem = arguments!!.getInt(SELECTED_ITEM, -1)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
		initView(inflater, container, com.dating.justshe.R.layout.fr_personal_info_list)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		view.findViewById<Toolbar>(R.id.toolbar).setTitle(title)
		view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context!!)

		// The adapter starts from this index and reports each new choice through the lambda, which
		// goes through the setter and so also toggles the save button.
		val adapter = AdPersonalInfoList(selectedItem) {
			selectedItem = it
		}.apply {
			addItems(this@FrPersonalInfoList.items)
		}

		view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
		view.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(ListDecorator(context!!))
		view.findViewById<Button>(R.id.save).isEnabled = selectedItem != -1
		view.findViewById<Button>(R.id.save).setOnClickListener {
			val intent = Intent()
			intent.putExtra(SELECTED_ITEM, selectedItem)
			setResult(Activity.RESULT_OK, intent)
			close()
		}
	}

	companion object {

		val TAG: String = FrPersonalInfoList::class.java.simpleName

		/**
		 * Public because the receiver of the result reads the extra under this same key.
		 */
		const val SELECTED_ITEM = "selected_item"

		private const val TITLE = "title"
		private const val ITEMS = "items"

		fun newInstance(title: String, selectedItem: Int, items: List<SocialInfoType>) = FrPersonalInfoList().apply {
			arguments = bundleOf(
				TITLE to title,
				SELECTED_ITEM to selectedItem,
				ITEMS to items
			)
		}
	}
}
