/*
 * Links profiles on a results page to the shared cities and questions that arrive once in the
 * Nodes part of the response, matching them by id. Each profile then gets empty answer groups and
 * notification items, so these are never null after this runs.
 */
package com.alrobex.graphql;

import com.alrobex.models.Answers;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.AnswersNode;
import com.alrobex.models.City;
import com.alrobex.models.Edge;
import com.alrobex.models.Nodes;
import com.alrobex.models.NotificationItem;
import com.alrobex.models.PageInfo;
import com.alrobex.models.PageInfoEdges;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Question;
import com.alrobex.models.ViewerRelatedNotifications;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SharedFieldsUtils
{
    public static void initSharedFields(PageInfoEdges pageInfoEdges, Nodes nodes)
    {
        // Id lookups for questions and cities. With duplicate ids the later entry wins, and an id
        // missing from the map sets the city or question to null.
        Map<String, Question> questionMap = new HashMap<>(nodes.questions.size());
        {
            for (Question question : nodes.questions)
            {
                questionMap.put(question.getId(), question);
            }
        }
        Map<String, City> cityMap = new HashMap<>(nodes.cities.size());
        {
            for (City city : nodes.cities)
            {
                cityMap.put(city.getId(), city);
            }
        }
        for (Edge edge : pageInfoEdges.edges)
        {
            PeopleAroundProfile node = edge.node;

            City city = cityMap.get(node.getCityId());
            node.setCity(city);
            // Profiles without an answers list skip the question linking but still get their empty
            // fields below.
            Answers answers = node.getAnswersAll();
            if (answers != null)
            {
                for (AnswersEdge answersEdge : answers.getEdges())
                {
                    AnswersNode answer = answersEdge.getNode();
                    Question question = questionMap.get(answer.getQuestionId());
                    answer.setQuestion(question);
                }
            }
            initEmptyFields(node);
        }
    }

    /**
     * Overwrites any existing same, different and no-answer groups. getViewerRelated() and its
     * notifications must be non-null, or this throws NullPointerException.
     */
    public static void initEmptyFields(PeopleAroundProfile node)
    {
        node.setAnswersSame(getEmptyAnswers());
        node.setAnswersDifferent(getEmptyAnswers());
        node.setAnswersNoAnswer(getEmptyAnswers());

        ViewerRelatedNotifications viewerRelatedNotifications = node.getViewerRelated().getNotifications();
        if (viewerRelatedNotifications.favorite == null)
        {
            viewerRelatedNotifications.favorite = new NotificationItem();
        }
        if (viewerRelatedNotifications.photoLike == null)
        {
            viewerRelatedNotifications.photoLike = new NotificationItem();
        }
        if (viewerRelatedNotifications.profileVisit == null)
        {
            viewerRelatedNotifications.profileVisit = new NotificationItem();
        }
    }

    /**
     * Each call returns a new object, so the three groups never share a list; both page flags are
     * true and the edge list is empty.
     */
    private static Answers getEmptyAnswers()
    {
        Answers answers = new Answers();
        PageInfo pageInfo = new PageInfo();
        pageInfo.setHasNextPage(true);
        pageInfo.setHasPreviousPage(true);
        answers.setPageInfo(pageInfo);
        answers.setEdges(new ArrayList<>());
        return answers;
    }
}
