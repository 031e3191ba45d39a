package entries

/** An entry with a name; SortComparator tag 23 orders entries by it. */
interface NamedEntry {
    val name: String
}
