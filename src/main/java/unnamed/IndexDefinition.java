/*
 * Holds an index's name, column list and unique flag as a value type whose equality disregards
 * generated names. Two names that both begin with "index_" compare equal, while other names must
 * match exactly. hashCode applies the same rule, so equal definitions hash alike and work as set
 * or map keys.
 */
package unnamed;

import java.util.List;

public final class IndexDefinition {
    public final List columns;
    public final String name;
    public final boolean unique;

    public IndexDefinition(String name, List columns, boolean unique) {
        this.name = name;
        this.unique = unique;
        this.columns = columns;
    }

    @Override
    public final boolean equals(Object obj) {
        String name;
        String otherName;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        IndexDefinition other = (IndexDefinition) obj;
        // The flag and the columns are compared first. List.equals is order-sensitive, so columns
        // [a, b] and [b, a] make two indexes differ.
        if (this.unique != other.unique || !this.columns.equals(other.columns)) {
            return false;
        }
        name = this.name;
        String prefix = "index_";
        boolean startsWith = name.startsWith(prefix);
        otherName = other.name;
        // generated index names all count as equal
        if (startsWith) {
            // For example, "index_users_email" equals "index_x", but "idx_a" equals only "idx_a".
            // A prefixed name never equals an unprefixed one, which keeps equals symmetric.
            return otherName.startsWith(prefix);
        }
        return name.equals(otherName);
    }

    @Override
    public final int hashCode() {
        String name = this.name;
        String prefix = "index_";
        // generated index names share one hash, matching equals
        return this.columns.hashCode() + (((name.startsWith(prefix) ? -1184239155 : name.hashCode()) * 31) + (this.unique ? 1 : 0)) * 31;
    }

    @Override
    public final String toString() {
        return "Index{name='" + this.name + "', unique=" + this.unique + ", columns=" + this.columns + "}";
    }
}
