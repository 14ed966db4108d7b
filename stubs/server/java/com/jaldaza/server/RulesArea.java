package com.jaldaza.server;

/** The product rules (bean.TotalRules: loan and creditcard) of data.json's "loanRules", as /getRules answers them. */
final class RulesArea {

    static void register(Api api) {
        api.get("/getRules", request -> Store.data("loanRules"));
    }
}
