/*
 * Packs a question id and its answer into one input and sends it under the fixed answer_question
 * query id; the answer is a boxed Integer, so it may be null.
 */
package com.alrobex.graphql.request;

import com.dating.justshe.R;

public class AnswerQuestionMutation extends GraphqlMutation {

    public AnswerQuestionMutation(String questionId, Integer answer) {
        super(R.string.answer_question, new MutationInput(questionId, answer));
    }

    private static class MutationInput extends Input {
        String questionId;
        Integer answer;

        MutationInput(String questionId, Integer answer) {
            this.questionId = questionId;
            this.answer = answer;
        }
    }
}
