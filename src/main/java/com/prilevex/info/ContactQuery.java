/*
 * Queries the contacts Data provider for phone rows, optionally filtered by substrings of the
 * display name and number. onGetItems merges rows that share a lookup key into one Contact
 * carrying all their numbers. Results can be sorted in memory by name with Chinese collation, or
 * grouped by the pinyin initial of the name. getConditions and getParameters must add entries in
 * the same order, because QueryExecutor binds each ? to the parameter at the same position.
 */
package com.prilevex.info;

import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import com.prilevex.GroupResult;
import com.prilevex.ListHelper;
import com.prilevex.Mapper;
import com.prilevex.tools.Pinyin;
import com.prilevex.tools.StringHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/***
 * 联系人查询
 * **/
public class ContactQuery extends InfoEntityQuery<Contact> {


	private String nameContains;
	private String phoneNumberContains;
	private boolean sortByName;

    public void setNameContains(String nameContains) {
        this.nameContains = nameContains;
    }

    public void setPhoneNumberContains(String phoneNumberContains) {
        this.phoneNumberContains = phoneNumberContains;
    }

    public void setSortByName(boolean v) {
        this.sortByName = v;
    }

    @Override
	protected ArrayList<Contact> onGetItems() {
		// Keyed by lookup key: the first row for a key becomes the Contact that is kept, and later
		// rows only contribute their numbers. The result order follows HashMap iteration, so it is
		// arbitrary unless sortByName is set.
		HashMap<String, Contact> itemsMap = new HashMap<String, Contact>();
		Contact contact = null;
		Contact twinContact = null;
		ArrayList<Contact> data = new QueryExecutor<>(this).execute();
		for (Contact item : data) {
			twinContact = itemsMap.get(item.getLookupKey());
			if (twinContact == null) {
				contact = item;
				itemsMap.put(item.getLookupKey(), item);
			} else {
				contact = twinContact;
			}
			// Only a type string that is an integer of at most two characters is added. For
			// example, "2" gives addPhoneNumber(2, number) and a longer or non-numeric type is
			// skipped. The first row's own number is added too, since contact is then the item
			// itself.
			if (StringHelper.isInteger(item.getType())
					&& item.getType().length() <= 2) {
				contact.addPhoneNumber(Integer.valueOf(item.getType()),
						item.getPhoneNumber());
			}
		}

		ArrayList<Contact> result = new ArrayList<Contact>();
		result.addAll(itemsMap.values());
		return result;
	}

	@Override
	Class<?> getEntityClass() {
		return Contact.class;
	}

	@Override
	Uri getUri() {
		return Data.CONTENT_URI;
	}

	@Override
	ArrayList<String> getProjection() {
		ArrayList<String> projection = new ArrayList<String>();
		projection.add(ContactsContract.Data.LOOKUP_KEY);
		projection.add(Phone.TYPE);
		projection.add(ContactsContract.Data.DISPLAY_NAME);
		projection.add(Phone.NUMBER);
		return projection;
	}

	@Override
	ArrayList<String> getConditions() {
		ArrayList<String> conditions = new ArrayList<String>();
		// Always the first condition, paired with Phone.CONTENT_ITEM_TYPE as the first parameter,
		// so only phone-number Data rows are returned.
		conditions.add(String.format("%s = ?", Data.MIMETYPE));

		if (this.nameContains != null) {
			conditions.add(String.format("%s LIKE ?",
					Data.DISPLAY_NAME));
		}

		if (this.phoneNumberContains != null) {
			conditions.add(String.format("%s LIKE ?",
					Phone.NUMBER));
		}

		return conditions;
	}

	@Override
	ArrayList<Object> getParameters() {
		ArrayList<Object> parameters = new ArrayList<Object>();
		parameters.add(Phone.CONTENT_ITEM_TYPE);

		if (this.nameContains != null) {
			// Wraps the text for LIKE: "Li" becomes "%Li%". Any % or _ typed by the caller also
			// acts as a wildcard.
			parameters.add(String.format("%%%s%%", this.nameContains));
		}

		if (this.phoneNumberContains != null) {
			parameters.add(String.format("%%%s%%", this.phoneNumberContains));
		}
		return parameters;
	}

	@Override
	String getOrderBy() {
		// The provider returns rows unordered; ordering comes only from getSortComparator.
		return null;
	}

	@Override
	protected Comparator<Object> getSortComparator() {
		if (!sortByName)
			return null;
		// PRIMARY strength ignores case and accent differences. A null name is compared as "", so
		// it sorts before any non-empty name.
		final Collator collator = Collator.getInstance(Locale.SIMPLIFIED_CHINESE);
		collator.setStrength(Collator.PRIMARY);
		return new Comparator<Object>() {
			@Override
			public int compare(Object lhs, Object rhs) {
				Contact l = (Contact) lhs, r = (Contact) rhs;
				return collator.compare(l.getName() == null ? "" : l.getName(),
						r.getName() == null ? "" : r.getName());
			}
		};
	}

	/***
	 * 根据联系人名字进行分组
	 * **/
	public ArrayList<GroupResult<String, Contact>> getGroupsByContactName() {
		// 获取所有分组.
		ArrayList<GroupResult<String, Contact>> groupedItems = ListHelper
				.groupBy(this.getItems(),
						new Mapper<Contact, String>() {

							@Override
							public String map(Contact item) {
								if (StringHelper.isNullOrEmpty(item.getName()) ){
									return "";
								}else{
									// The group key is the upper-cased pinyin initials of the
									// name's first character. Null or empty names map to "".
									// Groups are ordered by String.compareTo on the title, so the
									// "" group comes first.
									return Pinyin.getInitials(item.getName().substring(0,1)).toUpperCase();
								}
							}
						},
						new Comparator<Object>() {
							@Override
							public int compare(Object lhs, Object rhs) {
								return ((String) ((GroupResult<String, Contact>) lhs)
										.getTitle())
										.compareTo(
												((String) ((GroupResult<String, Contact>) rhs)
														.getTitle()));
							}
						});
		return groupedItems;
	}
}
