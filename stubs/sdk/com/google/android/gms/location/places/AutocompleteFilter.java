/*
 * Stand-in for the old Play-services Places autocomplete filter (com.google.android.gms.location.places,
 * no longer served): the place type and country that the autocomplete screen is limited to.
 */
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
    public final int typeFilter;
    public final String country;

    private AutocompleteFilter(int typeFilter, String country) {
        this.typeFilter = typeFilter;
        this.country = country;
    }

    public static final class Builder {
        private int typeFilter;
        private String country;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter, country);
        }
    }
}
